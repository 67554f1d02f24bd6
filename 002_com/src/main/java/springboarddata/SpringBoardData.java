/*
 * Holds four arrays for spring-board icons, namely labels, identifiers, image sources and badge
 * counts. The constructor and getters pass the same array references through without copying, so a
 * caller's later changes to an array show through every getter.
 */
package springboarddata;

public class SpringBoardData {
    private String[] iconLabels;
    private int[] iconIdentifiers;
    private int[] imageSources;
    private int[] badgeCount;

    public SpringBoardData(String[] iconLabels, int[] iconIdentifiers, int[] imageSources, int[] badgeCount) {
        this.iconLabels = iconLabels;
        this.iconIdentifiers = iconIdentifiers;
        this.imageSources = imageSources;
        this.badgeCount = badgeCount;
    }

    public String[] getIconTexts() {
        return iconLabels;
    }

    public int[] getIconIdentifiers() {
        return iconIdentifiers;
    }

    public int[] getImageSources() {
        return imageSources;
    }

    public int[] getBadgeCounts() {
        return badgeCount;
    }
}
