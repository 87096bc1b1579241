/*
 * Draws only plain wedges: there is no centre hole, label, value text or legend, though
 * MPAndroidChart's PieChart draws these by default. With no data it draws nothing, where the
 * library shows its no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieChart (the library is not served here). It keeps the data it
 * is given and draws one plain slice per entry, in the entry's colour, sized by its share of the
 * total; the highlighted slice is drawn pulled out. Highlighting through the API tells the
 * selection listener, as the library does.
 */
public class PieChart extends View {
    private PieData data;
    private Highlight highlighted;
    private OnChartValueSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = null;
    }

    public PieData getData() {
        return data;
    }

    /**
     * Only highlightValue calls this listener. With no touch handling, tapping a slice selects
     * nothing, unlike the library, which highlights the tapped slice by default.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the entry at h.getX(), or clears the selection for null. */
    public void highlightValue(Highlight h, boolean callListener) {
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        if (h == null || entries == null || h.getX() < 0 || h.getX() >= entries.size()) {
            highlighted = null;
            if (callListener && listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = h;
            if (callListener && listener != null) {
                listener.onValueSelected(entries.get((int) h.getX()), h);
            }
        }
        invalidate();
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float total = 0;
        for (PieEntry entry : dataSet.getEntries()) {
            total += Math.max(0, entry.getY());
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        float start = -90;
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            float sweep = 360f * Math.max(0, dataSet.getEntries().get(i).getY()) / total;
            float offset = (highlighted != null && (int) highlighted.getX() == i) ? size * 0.05f : 0;
            double middle = Math.toRadians(start + sweep / 2);
            float dx = (float) (Math.cos(middle) * offset);
            float dy = (float) (Math.sin(middle) * offset);
            oval.set(left + dx, top + dy, left + size + dx, top + size + dy);
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
