package com.brideno.refactor.handler;

/** Decides whether a deeplink's target may be opened now. */
public interface ConditionFunction {
    boolean isSatisfied(String contentId, String contentType);
}
