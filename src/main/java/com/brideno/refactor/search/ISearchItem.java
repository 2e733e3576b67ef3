package com.brideno.refactor.search;

/** Marks the models the search lists. */
public interface ISearchItem {
}
