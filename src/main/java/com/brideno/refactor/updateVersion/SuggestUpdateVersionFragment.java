package com.brideno.refactor.updateVersion;

/** The prompt shown when the app is older than the suggested minimum version. */
public class SuggestUpdateVersionFragment extends BaseUpdateVersionAppFragment {

    public static SuggestUpdateVersionFragment newInstance() {
        return new SuggestUpdateVersionFragment();
    }
}
