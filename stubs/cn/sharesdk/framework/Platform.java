// Stand-in for ShareSDK's Platform (share and sign-in service): a share target known by name and
// id, and the parameters of one share.
package cn.sharesdk.framework;

/**
 * Gives only a name, an id and share parameters; unlike ShareSDK's Platform, it has no share,
 * authorize or listener methods.
 */
public class Platform {

    private final String name;
    private final int id;

    protected Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;

        public ShareParams() {
        }

        public ShareParams(String text, String title, String titleUrl, String url, String imageUrl, String imagePath) {
            this.text = text;
            this.title = title;
            this.titleUrl = titleUrl;
            this.url = url;
            this.imageUrl = imageUrl;
            this.imagePath = imagePath;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
