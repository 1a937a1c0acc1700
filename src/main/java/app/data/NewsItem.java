package app.data;

/**
 * One company news entry as the management server sends it and MgtPubDatabase keeps it; previousNewsId
 * links each entry to the one before it.
 */
public class NewsItem {
    public String newsId;
    public String previousNewsId;
    public String imageUrl;
    public long newsDate;
    public String typeDesc;
    public String typeId;
    public String newsUrl;
    public String summary;
    public String title;
}
