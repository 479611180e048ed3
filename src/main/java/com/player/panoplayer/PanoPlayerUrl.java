/*
 * Builds an XML scene description from a single image or video address, or accepts ready XML, a
 * remote XML address or prebuilt data, and hands the parsed result to a callback. Each Set...Url
 * method fills an Image and a Preview and formats one of three templates into xmlstring, so
 * whichever ran last, including setXmlContent, wins. ParserManagerData then picks its source in a
 * fixed order: xmlstring, then xmlurl, then managerData. The static filterUrl helpers prefix a
 * base path onto resource addresses.
 */
package com.player.panoplayer;

import android.text.TextUtils;

import com.player.parser.ManagerParser;
import com.player.data.ManagerData;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.Preview;
import com.player.listener.TextLoader;

public  class PanoPlayerUrl {

    private  String xmlurl="";
    private  String xmltemplate="";
    private  String PanoPlayer_360="";
    private  String PanoPlayer_360Wangle="";

    private String xmlstring;
    String basePath;
    public PanoPlayerUrl() {
        // The three %s slots are filled in order by the preview URL, the image type and the image
        // URL. This template serves the cube, sphere and video sources, each with a cube-strip
        // preview.
        xmltemplate+= "<DetuVr>";
        xmltemplate+= "   <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>";
        xmltemplate+= "   <scenes>";
        xmltemplate+= "   \t<scene name=\"pano1\"  title=\"\"   thumburl=\"\"   >";
        xmltemplate+= "        <preview url=\"%s\" type=\"CUBESTRIP\" />";
        xmltemplate+= "        <image type=\"%s\" url=\"%s\" >";
        xmltemplate+= "        </image> ";
        xmltemplate+= "   \t</scene>";
        xmltemplate+= "   </scenes>";
        xmltemplate+= "</DetuVr>";

        // Fisheye variant for 360-device sources. The image is rotated by -90 on two axes, and the
        // view starts at -90 with the gyro off, held between -170 and -10 horizontally and between
        // -50 and 50 vertically.
        PanoPlayer_360= "<DetuVr> " +
        "<settings init=\"pano1\" initmode=\"default\" enablevr=\"false\"  title=\"\" />" +
        "<scenes>" +
        "\t<scene name=\"pano1\"  title=\"\" " +
        "thumburl=\"\"   >" +
        "<preview url=\"%s\" type=\"CUBESTRIP\" />" +
        "<image type=\"%s\" url=\"%s\" rz=\"-90\" ry=\"-90\" device=\"360\" />" +
        "<view hlookat=\"-90\" hlookatmin=\"-170\" hlookatmax=\"-10\" vlookat=\"0\" vlookatmin=\"-50\" vlookatmax=\"50\" fov=\"65\" fovmin=\"20\" defovmax=\"95\" " +
        "gyroEnable=\"false\" " +
        "viewmode=\"fisheye\" /> " +
        "</scene></scenes></DetuVr>";

        // Here the image element carries fixed a, b, c and d coefficients and an empty preview
        // type, and both callers pass an empty preview URL.
        PanoPlayer_360Wangle="<DetuVr> " +
            "<settings init=\"pano1\" initmode=\"default\" enablevr=\"false\"  title=\"\"/>" +
            "<scenes><scene name=\"pano1\"  title=\"\"    thumburl=\"\"   >" +
            "<preview url=\"%s\" type=\"\" />" +
            "<image type=\"%s\" url=\"%s\" a=\"0.0250\" b = \"0.0\" c = \"-0.195\" d = \"1.1\" ></image> " +
            "</scene></scenes></DetuVr>";
    }

    /**
     * Handed to ManagerParser.parse on both the inline and the downloaded XML paths.
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void SetCubeUrlImage(String imageurl,String previewurl) {
        Image image=new Image();
        image.url=imageurl;
        image.type="cube";

        Preview preview=new Preview();
        preview.url=previewurl;

        buildCubeXml(image,preview);
    }

    /**
     * Uses the same cube template as SetCubeUrlImage and changes only the type attribute to
     * sphere; Set360ImageUrl is the path that uses the fisheye template.
     */
    public void SetSphereUrlImage(String imageurl,String previewurl) {
        Image image=new Image();
        image.url=imageurl;
        image.type="sphere";

        Preview preview=new Preview();
        preview.url=previewurl;

        buildCubeXml(image,preview);
    }

    public void SetWImageUrl(String imageurl) {
        Image image=new Image();
        image.url=imageurl;
        image.type="wangle";

        Preview preview=new Preview();
        preview.url="";

        buildWangleXml(image,preview);
    }

    public void SetWVideoUrl(String videourl) {
        Image image=new Image();
        image.url=videourl;
        image.type="wvideo";

        Preview preview=new Preview();
        preview.url="";

        buildWangleXml(image,preview);
    }

    public void SetVideoUrlImage(String videourl,String previewurl) {
        Image image=new Image();
        image.url=videourl;
        image.type="video";

        Preview preview=new Preview();
        preview.url=previewurl;

        buildCubeXml(image, preview);
    }

    public void Set360VideoUrl(String videourl) {
        Image image=new Image();
        image.url=videourl;
        image.type="video";

        Preview preview=new Preview();
        preview.url="";

        buildSphereXml(image,preview);
    }

    public void Set360ImageUrl(String imgurl) {
        Image image=new Image();
        image.url=imgurl;
        image.type="sphere";

        Preview preview=new Preview();
        preview.url="";

        buildSphereXml(image,preview);
    }

    private void buildSphereXml(Image image, Preview preview) {
        // URLs pass through htmlEncode so an ampersand or quote cannot break the attribute: for
        // example, image URL a&b.jpg becomes url="a&amp;b.jpg". The type goes in raw, since both
        // callers pass a fixed word.
        xmlstring=String.format(PanoPlayer_360, TextUtils.htmlEncode(preview.url),image.type,TextUtils.htmlEncode(image.url));
    }

    private void buildCubeXml(Image image, Preview preview) {
        xmlstring=String.format(xmltemplate,TextUtils.htmlEncode(preview.url),image.type,TextUtils.htmlEncode(image.url));
    }

    private void buildWangleXml(Image image, Preview preview) {
        xmlstring=String.format(PanoPlayer_360Wangle, TextUtils.htmlEncode(preview.url),image.type,TextUtils.htmlEncode(image.url));
    }

    /**
     * Overwrites any XML built by the Set methods, and they overwrite it in turn; whichever ran
     * last fills xmlstring.
     */
    public void setXmlContent(String str) {
        xmlstring=str;
    }

    /**
     * Used only while xmlstring is empty, because ParserManagerData checks the inline XML first.
     */
    public void setXmlUrl(String str) {
        xmlurl=str;
    }

    private ManagerData managerData;

    public void setManagerData(ManagerData managerData) {
        this.managerData = managerData;
    }

    /**
     * The callback runs at once for inline XML, for a stored managerData, and with null when no
     * source is set. For a URL it runs later, from TextLoader's success callback.
     */
    public void ParserManagerData(final PanoPlayerParserCallBack back) {
        if(!TextUtils.isEmpty(xmlstring)){
            ManagerParser parser = new ManagerParser();
            ManagerData data = parser.parse(xmlstring,basePath);
            back.Success(data);
            return;
        }else if(!TextUtils.isEmpty(xmlurl)){
            // basePath is read when the download completes, not when the request starts, so a
            // later setBasePath call changes the result.
            TextLoader.loadAsync(xmlurl, new TextLoader.TextCallback() {
                @Override
                public void Success(String content) {
                    ManagerData data = null;
                    ManagerParser parser = new ManagerParser();
                    data = parser.parse(content, basePath);
                    back.Success(data);
                }
            });
        }else if(managerData!=null ){
            back.Success(managerData);
            return ;
        }else if(managerData==null){
            back.Success(null);
            return ;
        }
    }

    /**
     * Prefixes basePath only when res_url starts with a slash or backslash: /img/a.jpg with base
     * dir gives dir/img/a.jpg, while img/a.jpg comes back unchanged. res_url must not be null.
     */
    public final static String filterUrl(String res_url,String basePath){
            if(res_url.startsWith("/")||res_url.startsWith("\\")){
                StringBuilder sb=new StringBuilder();
                sb.append(basePath);
                sb.append(res_url);
                res_url=sb.toString();
            }
        return res_url;
    }

    /**
     * Unlike the other overload, this one prefixes data.basePath whatever res_url starts with. It
     * returns res_url as given when data is null or its basePath is empty.
     */
    public final static String  filterUrl(ManagerData data, String res_url){
        if(data!=null&&!TextUtils.isEmpty(data.basePath)){
            StringBuilder sb=new StringBuilder();
            sb.append(data.basePath);
            sb.append(res_url);
            res_url=sb.toString();
        }
                return res_url;
    }
    /**
     * 初始化信息的回调
     *
     */
    public static class  PanoPlayerParserCallBack {

        public void Success(ManagerData data) {
        }

    }
}
