package com.draratro.csx.sagent.util.common;

/**
 * A notice from the service. The description holds the Japanese and English text as "JP:EN".
 */
public class ServiceNoticeItem {
    private long id;
    private String description;

    public ServiceNoticeItem() {
    }

    public ServiceNoticeItem(long id, String description) {
        this.id = id;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
