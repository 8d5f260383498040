/*
 * Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        url = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The one platform asked for; the share sheet offers every app that takes the content. */
    public void setPlatform(String platform) {
    }

    /** Opens the share sheet with the title, the text and link, and the picture when it is a file. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (url != null && body.indexOf(url) < 0)
            body.append(body.length() > 0 ? " " : "").append(url);
        if (imageUrl != null && !imageUrl.isEmpty() && body.indexOf(imageUrl) < 0 && url == null)
            body.append(body.length() > 0 ? " " : "").append(imageUrl);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (imagePath != null && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
