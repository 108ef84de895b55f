// Stand-in for the JD goods beans, which no registry serves: one image of a goods item.
// Fields are named by the JSON keys, so fastjson and Gson both fill them.
package jd.sdk.tool.bean;

public class ImageList {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
