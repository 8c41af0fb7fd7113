/*
 * Named int constants, alphabetical by name, with values rising in the same order; code refers to
 * them by name.
 */
package app.ids;

public final class AttrIds {
    /**
     * Each field is a static final int with a constant initializer, so javac copies the value into
     * every class that reads it; changing a value means recompiling those classes too.
     */
    public static final int alpha = 2130968627;
    public static final int font = 2130969203;
    public static final int fontProviderAuthority = 2130969205;
    public static final int fontProviderCerts = 2130969206;
    public static final int fontProviderFetchStrategy = 2130969207;
    public static final int fontProviderFetchTimeout = 2130969208;
    public static final int fontProviderPackage = 2130969209;
    public static final int fontProviderQuery = 2130969210;
    public static final int fontProviderSystemFontFamily = 2130969211;
    public static final int fontStyle = 2130969212;
    public static final int fontVariationSettings = 2130969213;
    public static final int fontWeight = 2130969214;
    public static final int lStar = 2130969316;
    public static final int nestedScrollViewStyle = 2130969603;
    public static final int queryPatterns = 2130969686;
    public static final int shortcutMatchRequired = 2130969799;
    public static final int ttcIndex = 2130970141;
}
