/*
 * Maps file paths and fixed names to icon drawables, each paired with a file category. forFile
 * lowercases the text after the last dot and first checks a static table, which getIconMap builds
 * lazily by giving each known extension a silver badge drawn from its upper-cased text. On a miss,
 * forFile asks the MIME map and the package manager for the first activity that can view such a
 * file and caches that app's icon as SYSTEM. Named icons such as folder or close are loaded once
 * from bundled webp images into static fields and then reused. applyTextWeight is a typeface
 * helper that the title bar also uses.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.dialog.TextDrawable2;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FileUtils;

import java.util.Hashtable;
import java.util.List;

public final class FileIcon {
    /**
     * Lazily filled caches shared by every caller: each factory below creates its entry on first
     * use and returns the same instance afterwards, and iconMap keys are lowercase extensions
     * without the dot.
     */
    private static Hashtable<String, FileIcon> iconMap = null;
    private static FileIcon folderFile = null;
    private static FileIcon unknownFile = null;
    private static FileIcon nextFile = null;
    private static FileIcon closeFile = null;
    private static FileIcon emptyFile = null;

    public final Drawable icon;
    /**
     * Lowercase extension this icon was cached under, or null for the folder, unknown, next, close
     * and empty icons.
     */
    public final String extension;
    public final FileType type;

    FileIcon(FileType type, Drawable icon, String extension) {
        this.type = type;
        this.icon = icon;
        this.extension = extension;
    }

    public final boolean isImage() {
        return type == FileType.IMAGE;
    }

    public final boolean isCode() {
        return type == FileType.CODE;
    }

    public final boolean isDb() {
        return type == FileType.DB;
    }

    public final boolean isVideo() {
        return type == FileType.VIDEO;
    }

    /**
     * True for icons taken from a handling app, for database badges and for the unknown icon;
     * image, video, audio, code, text, office and folder icons are not generic.
     */
    public final boolean isGeneric() {
        return type == FileType.SYSTEM || type == FileType.DB || type == FileType.UNKNOWN;
    }

    /**
     * "app_info" yields the host application's icon; any other name is read from the bundled
     * ic_<name>.webp, e.g. "folder" reads res_mipm/image/ic_folder.webp. Marking the bitmap as
     * XXHIGH (480 dpi) makes it scale as a 3x asset, so a 96 px image is drawn at 32 dp. Results
     * are not cached here.
     */
    public static final Drawable loadIcon2(String name) {
        if ("app_info".equals(name)) {
            return appIcon();
        }
        Bitmap b = FileUtils.loadBitmap("res_mipm/image/ic_" + name + ".webp");
        if (b != null) {
            b.setDensity(DisplayMetrics.DENSITY_XXHIGH);
        }
        return new BitmapDrawable(Resources.getSystem(), b);
    }

    /**
     * Never returns null. Example: "/sdcard/Pics/a.JPG" yields "JPG", lowercased to "jpg", which
     * hits the preset IMAGE entry. A path with no dot, a path whose only dot is its first
     * character, or a path ending in a dot gets the unknown icon.
     */
    public static final FileIcon forFile(Context context, String path) {
        if (path == null) {
            return unknownIcon();
        }
        int index0 = path.lastIndexOf('.');
        if (index0 <= 0) {
            return unknownIcon();
        }
        String ext0 = path.substring(index0 + 1);
        if (TextUtils.isEmpty(ext0)) {
            return unknownIcon();
        }
        // Lowercasing makes the lookup case-insensitive, since every cache key is stored
        // lowercase.
        String ext = ext0.toLowerCase();
        FileIcon cached = getIconMap().get(ext);
        if (cached != null) {
            return cached;
        }
        try {
            MimeTypeMap mm = MimeTypeMap.getSingleton();
            String type = mm.getMimeTypeFromExtension(ext);
            if (type == null) {
                return unknownIcon();
            }
            // A view intent carrying the file's own URI and MIME type lets the package manager
            // find apps that would open it; only the first match's icon is used.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("file://" + path);
            intent.setDataAndType(uri, type);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> app = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (app != null && app.size() > 0) {
                ResolveInfo info = app.get(0);
                Drawable icon = info.loadIcon(pm);
                if (icon != null) {
                    cached = new FileIcon(FileType.SYSTEM, icon, ext);
                    // Caching under the extension lets later files with the same extension skip
                    // the query; misses are not cached, so they repeat it each time.
                    cacheIcon(ext, cached);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to the unknown icon when no activity matches, when its icon is null, or when
        // the lookup throws.
        return cached != null ? cached : unknownIcon();
    }

    /**
     * On API 28 and later the exact weight is applied and any italic style of the current typeface
     * is kept. Older platforms only know bold, so weights above 500 become bold and anything else,
     * including the title's 500, becomes the default typeface.
     */
    public static void applyTextWeight(TextView textLabel, int weight) {
        if (Build.VERSION.SDK_INT >= 28) {
            Typeface typeface = textLabel.getTypeface();
            int oldStyle = (typeface != null) ? typeface.getStyle() : Typeface.NORMAL;
            textLabel.setTypeface(Typeface.create(typeface, weight, oldStyle == Typeface.ITALIC || oldStyle == Typeface.BOLD_ITALIC));
        } else {
            if (weight > 500) {
                textLabel.setTypeface(null, Typeface.BOLD);
            } else {
                textLabel.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    private static void cacheIcon(String ext, FileIcon icon) {
        Hashtable<String, FileIcon> m = getIconMap();
        m.put(ext, icon);
    }

    /**
     * Badge used for preset extensions: the given text, such as "MP4", in white on a silver
     * rounded rectangle with small text.
     */
    private static Drawable createTypeIcon(String ext) {
        TextDrawable2 dr = new TextDrawable2();
        dr.setText(ext);
        dr.setFillColor(ThemeColors.silver());
        dr.setTextColor(ThemeColors.white());
        dr.setCornerRadius(5f);
        dr.setTextSize(9f);
        return dr;
    }

    public static final FileIcon folderIcon() {
        if (folderFile == null) {
            Drawable icon = loadIcon2("folder");
            folderFile = new FileIcon(FileType.FOLDER, icon, null);
        }
        return folderFile;
    }

    public static final FileIcon unknownIcon() {
        if (unknownFile == null) {
            Drawable icon = loadIcon2("unknown");
            unknownFile = new FileIcon(FileType.UNKNOWN, icon, null);
        }
        return unknownFile;
    }

    /**
     * The SRC_IN silver tint keeps the image's shape but gives it one color; it is set on the
     * cached drawable, so every caller sees it.
     */
    public static final FileIcon nextIcon() {
        if (nextFile == null) {
            Drawable icon0 = loadIcon2("next");
            icon0.setColorFilter(new PorterDuffColorFilter(ThemeColors.silver(), PorterDuff.Mode.SRC_IN));
            nextFile = new FileIcon(FileType.IMAGE, icon0, null);
        }
        return nextFile;
    }

    /**
     * Cached as a FileIcon like the others, but this method hands out only the drawable.
     */
    public static final Drawable closeIcon() {
        if (closeFile == null) {
            Drawable icon = loadIcon2("close");
            closeFile = new FileIcon(FileType.IMAGE, icon, null);
        }
        return closeFile.icon;
    }

    public static final FileIcon emptyIcon() {
        if (emptyFile == null) {
            Drawable icon = loadIcon2("empty");
            emptyFile = new FileIcon(FileType.IMAGE, icon, null);
        }
        return emptyFile;
    }

    /**
     * Unlike the icons above, this loads a fresh drawable on every call.
     */
    public static final Drawable searchIcon() {
        return loadIcon2("search");
    }

    public static final Drawable appIcon() {
        int icon = AppEnv.getApplicationInfo().icon;
        return AppEnv.getAppContext().getResources().getDrawable(icon);
    }

    /**
     * Builds the preset table on the first call. Arrays are stored in order and later puts replace
     * earlier ones, so "3gpp", listed under both video and audio, ends up as AUDIO; the repeated
     * "mp3" and "pptx" entries overwrite themselves.
     */
    private static Hashtable<String, FileIcon> getIconMap() {
        if (iconMap != null) {
            return iconMap;
        }
        iconMap = new Hashtable<String, FileIcon>();

        String[] imageExts = {"jpg", "jpeg", "png", "wbmp", "webp"};
        for (int i = 0; i < imageExts.length; i++) {
            String ext = imageExts[i];
            FileIcon cached = new FileIcon(FileType.IMAGE, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] videoExts = {"mp4", "3gpp", "3gp", "avi", "m4v", "mpeg", "webm", "wmv", "mov"};
        for (int i = 0; i < videoExts.length; i++) {
            String ext = videoExts[i];
            FileIcon cached = new FileIcon(FileType.VIDEO, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] audioExts = {"mp3", "3gpp", "aac", "amr", "mid", "mp3", "wav", "m3u"};
        for (int i = 0; i < audioExts.length; i++) {
            String ext = audioExts[i];
            FileIcon cached = new FileIcon(FileType.AUDIO, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] dbExts = {"db", "odb", "mdb"};
        for (int i = 0; i < dbExts.length; i++) {
            String ext = dbExts[i];
            FileIcon cached = new FileIcon(FileType.DB, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] codeExts = {"html", "css", "js", "json", "xml", "xhtml", "stml", "cpp", "c", "h", "java", "cc"};
        for (int i = 0; i < codeExts.length; i++) {
            String ext = codeExts[i];
            FileIcon cached = new FileIcon(FileType.CODE, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] textExts = {"txt", "log"};
        for (int i = 0; i < textExts.length; i++) {
            String ext = textExts[i];
            FileIcon cached = new FileIcon(FileType.TEXT, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }
        String[] officeExts = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pptx"};
        for (int i = 0; i < officeExts.length; i++) {
            String ext = officeExts[i];
            FileIcon cached = new FileIcon(FileType.OFFICE, createTypeIcon(ext.toUpperCase()), ext);
            iconMap.put(ext, cached);
        }

        return iconMap;
    }

    enum FileType {
        IMAGE, VIDEO, AUDIO, DB, CODE, TEXT, OFFICE, FOLDER, SYSTEM, UNKNOWN,
    }
}
