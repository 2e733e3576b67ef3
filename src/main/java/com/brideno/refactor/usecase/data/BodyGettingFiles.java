package com.brideno.refactor.usecase.data;

/** Which source's files to fetch: a source id and "VHX" or "JWPlayer". */
public class BodyGettingFiles {
    private final String sourceId;
    private final String source;

    public BodyGettingFiles(String sourceId, String source) {
        this.sourceId = sourceId;
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSource() {
        return source;
    }
}
