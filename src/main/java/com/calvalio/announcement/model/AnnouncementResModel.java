/*
 * Holds the announcement reply as plain public fields. It is Serializable so AnnouncementActivity
 * can receive it as an intent extra.
 */
package com.calvalio.announcement.model;

import java.io.Serializable;
import java.util.List;

/**
 * The announcement server's answer: a request id and the notices, each with its H5 page.
 */
public class AnnouncementResModel implements Serializable {
    public String request_id;
    public AnnouncementData data;

    /**
     * Not static, so an instance needs an outer model, as in model.new AnnouncementData().
     */
    public class AnnouncementData implements Serializable {
        public List<AnnouncementDetailData> notices;
    }

    public static class AnnouncementDetailData implements Serializable {
        public TemplateSrc template_src;
    }

    public static class TemplateSrc implements Serializable {
        public String h5_url;
    }
}
