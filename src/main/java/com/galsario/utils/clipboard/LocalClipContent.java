/*
 * Holds a clipboard clip as plain values: a label, a set of mime types and an ordered list of
 * items, so clips can be compared with equals and rebuilt. fromClipData and toClipData convert
 * between this form and Android ClipData. The builder assembles instances and adds each item's
 * derived mime type to the set. The label also carries a session id: addPrefix puts PREFIX in
 * front of an id, and getSessionId reads it back.
 */
package com.galsario.utils.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalClipContent {
    private final Logger logger = LoggerFactory.getLogger("ST-Utils");
    /**
     * For example, addPrefix("abc") gives "GALSARIO_abc", and getSessionId reads "abc" back.
     */
    public static final String PREFIX = "GALSARIO_";

    /**
     * One clipboard item, whose mime type is derived from which fields are set.
     */
    public static class ClipItem {
        public final String text;
        public final String html;
        public final Uri uri;
        public final Intent intent;
        public final String mimeType;

        private ClipItem(String text, String html, Uri uri, Intent intent) {
            this.text = text;
            this.html = html;
            this.uri = uri;
            this.intent = intent;

            // Priority is html, then uri, then intent, then plain text: ofAll("t", null, uri,
            // null) gives text/uri-list, and text alone gives text/plain.
            if (html!=null) {
                mimeType = ClipDescription.MIMETYPE_TEXT_HTML;
            } else if (uri!=null) {
                mimeType = ClipDescription.MIMETYPE_TEXT_URILIST;
            } else if (intent!=null) {
                mimeType = ClipDescription.MIMETYPE_TEXT_INTENT;
            } else {
                mimeType = ClipDescription.MIMETYPE_TEXT_PLAIN;
            }
        }

        public static ClipItem ofTextUriIntent(String text, Uri uri, Intent intent) {
            return new ClipItem(text, null, uri, intent);
        }

        public static ClipItem ofAll(String text, String html, Uri uri, Intent intent) {
            return new ClipItem(text, html, uri, intent);
        }

        public static ClipItem ofTextHtml(String text, String html) {
            return new ClipItem(text, html, null, null);
        }

        public static ClipItem ofIntent(Intent intent) {
            return new ClipItem(null, null, null, intent);
        }

        public static ClipItem ofText(String text) {
            return new ClipItem(text, null, null, null);
        }

        public static ClipItem ofUri(Uri uri) {
            return new ClipItem(null, null, uri, null);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ClipItem item = (ClipItem) o;
            // mimeType is derived from the other four fields, so including it changes no result.
            return Objects.equals(text, item.text) && Objects.equals(html, item.html)
                    && Objects.equals(uri, item.uri) && Objects.equals(intent, item.intent)
                    && Objects.equals(mimeType, item.mimeType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, html, uri, intent, mimeType);
        }

        @Override
        public String toString() {
            return "Item{" +
                    "text='" + text + '\'' +
                    ", html='" + html + '\'' +
                    ", uri=" + uri +
                    ", intent=" + intent +
                    '}';
        }
    }

    public static class LocalClipContentBuilder {
        private final String            label;
        private final Set<String>       mimeTypes;
        private final ArrayList<ClipItem> items;

        public LocalClipContentBuilder(String label) {
            this.label = label;
            this.mimeTypes = new HashSet<>();
            this.items = new ArrayList<>();
        }

        /**
         * Copies the prototype's set and list into new collections, so additions here leave the
         * prototype unchanged; the label is replaced and the items themselves are shared.
         */
        public LocalClipContentBuilder(String label, LocalClipContent proto) {
            this.label = label;
            this.mimeTypes = new HashSet<>(proto.mimeTypes);
            this.items = new ArrayList<>(proto.items);
        }

        public LocalClipContentBuilder addMimeType(String mimeType) {
            mimeTypes.add(mimeType);
            return this;
        }

        /**
         * Also records the item's derived mime type; the set drops duplicates.
         */
        public LocalClipContentBuilder addItem(ClipItem item) {
            items.add(item);
            mimeTypes.add(item.mimeType);
            return this;
        }

        public LocalClipContent build() {
            return new LocalClipContent(this);
        }
    }

    public final String                             label;
    public final Set<String>                        mimeTypes;
    public final ArrayList<ClipItem>                items;

    /**
     * Keeps the builder's own set and list rather than copies, so anything added to that builder
     * after build() shows up in this content.
     */
    public LocalClipContent(LocalClipContentBuilder builder) {

        this.label = builder.label;
        this.mimeTypes = builder.mimeTypes;
        this.items = builder.items;
    }

    /**
     * Returns null for null data or a missing description, and a missing label becomes
     * "clipboard". Each item's derived type joins the description's types, so a description
     * listing only text/plain with one html item yields {text/plain, text/html}.
     */
    public static LocalClipContent fromClipData(ClipData clipData) {
        if (clipData==null) {
            return null;
        }
        ClipDescription clipDescription = clipData.getDescription();
        if (clipDescription==null) {
            return null;
        }
        String label = "clipboard";
        if (clipDescription.getLabel()!=null) {
            label = clipDescription.getLabel().toString();
        }
        LocalClipContentBuilder builder = new LocalClipContentBuilder(label);
        for (int i = 0; i<clipDescription.getMimeTypeCount(); i++) {
            builder.addMimeType(clipDescription.getMimeType(i));
        }

        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            String text = null;
            // getText returns a CharSequence; turning it into a String makes item equality compare
            // the characters.
            if(item.getText()!=null) {
                text = item.getText().toString();
            }
            ClipItem clipItem = ClipItem.ofAll(text,
                    item.getHtmlText(),
                    item.getUri(),
                    item.getIntent());
            builder.addItem(clipItem);
        }

        return builder.build();
    }

    public static String addPrefix(String sessionId) {
        return PREFIX + sessionId;
    }

    /**
     * Builds a ClipDescription from the label and mime types, creates the ClipData with the first
     * item and appends the rest in order; content with no items returns null.
     */
    public static ClipData toClipData(LocalClipContent content){
        ClipDescription clipDescription = new ClipDescription(content.label, content.getMimeTypeArray());

        ClipData clipData = null;

        for (int i = 0; i<content.items.size(); i ++) {
            ClipItem item = content.items.get(i);
            // Android's four-argument Item constructor takes text, html, intent and uri in that
            // order.
            ClipData.Item cliItem = new ClipData.Item(item.text, item.html, item.intent, item.uri);
            if (i == 0) {
                 clipData = new ClipData(clipDescription, cliItem);
            } else {
                clipData.addItem(cliItem);
            }
        }

        return clipData;

    }


    /**
     * Passing an empty array makes toArray allocate one of the right size; the order follows the
     * HashSet and is not fixed.
     */
    public String[] getMimeTypeArray() {
        String[] a = {};
        return mimeTypes.toArray(a);
    }

    /**
     * First non-null text among the items, or an empty string when the list is empty or no item
     * has text.
     */
    public String getFirstItemText() {
        if(items.size()==0){return "";}
        for(ClipItem item: items) {

            if(item.text !=null) {
                return item.text;
            }
        }
        return "";
    }

    /**
     * Returns the text after the prefix, or null when the label does not start with it. A label
     * that is only "GALSARIO_" splits into no elements, so the index throws and the catch yields
     * null.
     */
    public String getSessionId() {
        try{
            if (label.startsWith(PREFIX)){
                return label.split(PREFIX)[1];
            }
        }catch (Exception e){
            logger.error("error!:{}", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocalClipContent that = (LocalClipContent) o;
        // Label, mime-type set and item list all count, and item order matters because items is a
        // list.
        return Objects.equals(label, that.label) && Objects.equals(mimeTypes, that.mimeTypes) && Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, mimeTypes, items);
    }

    @Override
    public String toString() {
        return "LocalClipContent{" +
                "label='" + label + '\'' +
                ", mimeType=" + mimeTypes +
                ", items=" + items +
                '}';
    }
}
