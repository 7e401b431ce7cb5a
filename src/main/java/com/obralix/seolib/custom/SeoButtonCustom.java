/*
 * A compound button made from an inflated layout with an icon and a label, configured once at
 * construction from the SeoCustomButton XML attributes. applyAttributes reads every attribute
 * before initViews inflates the layout, so each value is ready when the child views are styled.
 * The setters change the label or icon afterwards, and disabling the button fades the whole view.
 */
package com.obralix.seolib.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obralix.seolib.R;

public class SeoButtonCustom extends RelativeLayout {

    int iconResId;
    float textSize;
    int textColor;
    String text;
    boolean centerText;
    boolean allCaps;
    ImageView imageView;
    TextView textView;

    public SeoButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeoCustomButton, 0, 0);
        try {
            iconResId = a.getResourceId(R.styleable.SeoCustomButton_btnIcon, 0);
            // Read as whole pixels, so initViews applies it with the pixel unit and it is not
            // scaled a second time.
            textSize = a.getDimensionPixelSize(R.styleable.SeoCustomButton_btnTextSize, 0);
            textColor = a.getColor(R.styleable.SeoCustomButton_btnTextColor, 0);
            text = a.getString(R.styleable.SeoCustomButton_btnText);
            centerText = a.getBoolean(R.styleable.SeoCustomButton_btnCenterText, false);
            allCaps = a.getBoolean(R.styleable.SeoCustomButton_btnTextAllcaps, false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.seo_button_custom, this);
        textView = findViewById(R.id.tv);
        imageView = findViewById(R.id.img);
        textView.setAllCaps(allCaps);

        if (centerText) {
            textView.setGravity(Gravity.CENTER);
        }

        // A size or color of 0 counts as not given, so the layout's own value is kept; as a
        // result, a color value of 0 cannot be set through the attribute.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            textView.setTextColor(textColor);
        }

        setTextButton(text);

        // The image is made visible here only when an icon resource was given.
        if (iconResId != 0) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageResource(iconResId);
        }
    }

    public void setTextButton(int resId) {
        setTextButton(getContext().getString(resId));
    }

    public void setTextButton(String text) {
        textView.setText(text);
    }

    public void setImageButton(int resId) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 30% opacity.
        setAlpha(enabled ? 1.0f : 0.3f);
    }
}
