/*
 * Shows a text that, once it reaches a set length, is cut at that length and followed by an
 * ellipsis and a tappable "show more" label, with the full text plus a "show less" label as the
 * other state. setContent builds both spannable versions up front and picks one from the current
 * expanded flag; toggle, expandText and the shared clickable span only swap between them. The
 * setters for limit and labels must be called before setContent to take effect.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.cyvaren.app.R;

public class ExpandableTextView extends AppCompatTextView {

    private String collapsedTextWithSeeMoreButton;
    private String expandedTextWithSeeMoreButton;
    private Integer textMaxLength = 250;
    /**
     * Holds a color resource ID, not a color value; it is resolved through getResources each time
     * the label is drawn.
     */
    private Integer seeMoreTextColor = R.color.seemore_color;
    private String orignalContent;
    private SpannableString expandedTextSpannable, collapsedTextSpannable;
    private Boolean isExpanded = false;
    private String seeMore = "Show more", seeLess = "Show less";

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextMaxLength(Integer textMaxLength) {
        this.textMaxLength = textMaxLength;
    }

    public void setSeeMoreTextColor(Integer seeMoreTextColor) {
        this.seeMoreTextColor = seeMoreTextColor;
    }

    public void expandText(Boolean bool) {
        if (bool) {
            isExpanded = true;
            setText(expandedTextSpannable);
        } else {
            isExpanded = false;
            setText(collapsedTextSpannable);
        }
    }

    public void setSeeMoreText(String seeMore, String seeLess) {
        this.seeMore = seeMore;
        this.seeLess = seeLess;
    }

    public Boolean isExpanded() {
        return isExpanded;
    }

    /**
     * One span instance is attached to both spannables, so a tap on either label flips state
     * through toggle.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            toggle();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The label color comes from the resource ID in seeMoreTextColor and replaces the link
            // color and underline the base span would apply.
            ds.setColor(getResources().getColor(seeMoreTextColor));
        }
    };

    public void toggle() {
        if (isExpanded) {
            isExpanded = false;
            setText(collapsedTextSpannable);
        } else {
            isExpanded = true;
            setText(expandedTextSpannable);
        }
    }

    public void setContent(String content) {
        orignalContent = content;

        // A link movement method is needed for the ClickableSpan to receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // content must be non-null because its length is read. Content of exactly textMaxLength
        // characters still takes the collapsed branch, which then shows all of it followed by the
        // ellipsis and label.
        if (orignalContent.length() >= textMaxLength) {
            collapsedTextWithSeeMoreButton = orignalContent.substring(0, textMaxLength) + "... " + seeMore;
            expandedTextWithSeeMoreButton = orignalContent + " " + seeLess;

            collapsedTextSpannable = new SpannableString(collapsedTextWithSeeMoreButton);
            expandedTextSpannable = new SpannableString(expandedTextWithSeeMoreButton);

            // textMaxLength + 4 skips the cut text and the four characters of "... ", so the
            // styling covers only the label: with the default 250 and "Show more", the collapsed
            // string is 263 long and the spans run from 254 to 263.
            collapsedTextSpannable.setSpan(clickableSpan, textMaxLength + 4, collapsedTextWithSeeMoreButton.length(), 0);
            collapsedTextSpannable.setSpan(new StyleSpan(Typeface.NORMAL), textMaxLength + 4, collapsedTextWithSeeMoreButton.length(), 0);
            collapsedTextSpannable.setSpan(new RelativeSizeSpan(0.9f), textMaxLength + 4, collapsedTextWithSeeMoreButton.length(), 0);

            // The +1 skips the single space, so the spans start at the first character of the
            // show-less label.
            expandedTextSpannable.setSpan(clickableSpan, orignalContent.length() + 1, expandedTextWithSeeMoreButton.length(), 0);
            expandedTextSpannable.setSpan(new StyleSpan(Typeface.NORMAL), orignalContent.length() + 1, expandedTextWithSeeMoreButton.length(), 0);
            expandedTextSpannable.setSpan(new RelativeSizeSpan(0.9f), orignalContent.length() + 1, expandedTextWithSeeMoreButton.length(), 0);

            // Keeps the current expanded state across new content instead of resetting it to
            // collapsed.
            if (isExpanded) {
                setText(expandedTextSpannable);
            } else {
                setText(collapsedTextSpannable);
            }
        } else
            setText(orignalContent);
    }
}
