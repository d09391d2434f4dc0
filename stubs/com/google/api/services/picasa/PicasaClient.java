// Stand-in for the Picasa Web Albums sample's PicasaClient (the service is retired): speaks its GData v2 Atom protocol over HTTP.
package com.google.api.services.picasa;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.picasa.model.AlbumEntry;
import com.google.api.services.picasa.model.PhotoEntry;
import com.google.api.services.picasa.model.UserFeed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

public class PicasaClient {
    static final String ATOM = "http://www.w3.org/2005/Atom";
    static final String GPHOTO = "http://schemas.google.com/photos/2007";
    static final String MEDIA = "http://search.yahoo.com/mrss/";
    private final HttpRequestFactory requestFactory;
    private String applicationName;

    public PicasaClient(HttpRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /** Sets the application name sent in the User-Agent. */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /** Fetches the user feed with its albums. */
    public UserFeed executeGetUserFeed(PicasaUrl url) throws IOException {
        Element root = execute("GET", url + "?kinds=album", null, null);
        UserFeed feed = new UserFeed();
        feed.postLink = link(root, "http://schemas.google.com/g/2005#post");
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "entry".equals(n.getLocalName())) {
                feed.albums.add(toAlbum((Element) n));
            }
        }
        return feed;
    }

    /** Inserts an album into the user feed. */
    public AlbumEntry executeInsert(UserFeed feed, AlbumEntry album) throws IOException {
        String xml = "<entry xmlns='" + ATOM + "' xmlns:gphoto='" + GPHOTO + "'>"
                + "<title>" + escape(album.title) + "</title><summary>" + escape(album.summary)
                + "</summary><gphoto:access>" + escape(album.access) + "</gphoto:access>"
                + "<category scheme='http://schemas.google.com/g/2005#kind'"
                + " term='http://schemas.google.com/photos/2007#album'/></entry>";
        return toAlbum(execute("POST", feed.postLink,
                new ByteArrayContent("application/atom+xml", xml.getBytes("UTF-8")), null));
    }

    /** Posts a photo to an album feed under the given file name. */
    public PhotoEntry executeInsertPhotoEntry(PicasaUrl url, InputStreamContent content, String slug) throws IOException {
        Element entry = execute("POST", url.toString(), content, slug);
        Element media = (Element) entry.getElementsByTagNameNS(MEDIA, "content").item(0);
        PhotoEntry photo = new PhotoEntry();
        photo.mediaGroup.content.url = media.getAttribute("url");
        photo.mediaGroup.content.type = media.getAttribute("type");
        return photo;
    }

    private Element execute(String method, String url, HttpContent content, String slug) throws IOException {
        HttpRequest request = requestFactory.buildRequest(method, new GenericUrl(url), content);
        request.getHeaders().set("GData-Version", "2");
        request.getHeaders().setUserAgent(applicationName + " GData-Java");
        if (slug != null) {
            request.getHeaders().set("Slug", URLEncoder.encode(slug, "UTF-8"));
        }
        HttpResponse response = request.execute();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(response.getContent()).getDocumentElement();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            response.disconnect();
        }
    }

    private static AlbumEntry toAlbum(Element entry) {
        AlbumEntry album = new AlbumEntry();
        album.title = text(entry, ATOM, "title");
        album.summary = text(entry, ATOM, "summary");
        album.access = text(entry, GPHOTO, "access");
        album.feedLink = link(entry, "http://schemas.google.com/g/2005#feed");
        return album;
    }

    private static String text(Element parent, String ns, String name) {
        Node node = parent.getElementsByTagNameNS(ns, name).item(0);
        return node == null ? null : node.getTextContent();
    }

    private static String link(Element parent, String rel) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "link".equals(n.getLocalName())
                    && rel.equals(((Element) n).getAttribute("rel"))) {
                return ((Element) n).getAttribute("href");
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
