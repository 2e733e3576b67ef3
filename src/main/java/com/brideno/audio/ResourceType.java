package com.brideno.audio;

/**
 * View types of the resource list; each value is the RecyclerView view type of its rows.
 */
public enum ResourceType {
    DOCX(1), PDF(2), MOV(3), PNG(4), JPG(5), JPEG(6), EPUB(7), MP3(8), M4A(9), UNKNOW(0);

    private final int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResourceType parse(int value) {
        for (ResourceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}
