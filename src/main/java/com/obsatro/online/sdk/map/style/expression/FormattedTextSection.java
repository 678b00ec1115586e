package com.obsatro.online.sdk.map.style.expression;

import java.util.List;

/**
 * Helper structure for creation of the formatted text style sections.
 * @see FormatExpressionSection
 */
public final class FormattedTextSection {

    /**
     * A plain Java value holder with no native handle and nothing to dispose. Any field, including
     * text, may be null because nothing is checked.
     */
    private String text;
    private Double fontScale;
    private List<String> fontStack;
    private Integer textColor;

    public String getText() {
        return text;
    }

    public Double getFontScale() {
        return fontScale;
    }

    public List<String> getFontStack() {
        return fontStack;
    }

    public Integer getTextColor() {
        return textColor;
    }

    private FormattedTextSection(final String text,
                                final Double fontScale,
                                final List<String> fontStack,
                                final Integer textColor) {
        this.text = text;
        this.fontScale = fontScale;
        this.fontStack = fontStack;
        this.textColor = textColor;
    }

    /**
     * Formatting description of text to build text pipe. This is a part of construction text expression.
     * @param text formatted text.
     * @param fontScale scaling factor for description text.
     * @param fontStack type of font for the description text.
     * @param textColor color of the description text.
     * @return section for building text expression.
     */
    public static FormattedTextSection formatSection(String text, Double fontScale, List<String> fontStack, Integer textColor) {
        // Arguments are stored as given. fontStack is not copied, so changes the caller makes to
        // that list are seen through getFontStack.
        return new FormattedTextSection(text, fontScale, fontStack, textColor);
    }
}
