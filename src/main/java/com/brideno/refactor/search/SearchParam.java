package com.brideno.refactor.search;

import java.util.List;
import java.util.Map;

/** A search: words to find in titles and descriptions, and the tags chosen per category. */
public class SearchParam {
    final String text;
    final Map<String, List<String>> tagsByCategory;

    SearchParam(String text, Map<String, List<String>> tagsByCategory) {
        this.text = text;
        this.tagsByCategory = tagsByCategory;
    }
}
