/*
 * Builds each row as a plain TextView with large padded text. On bind it sets the sample text and
 * loads the row's typeface from assets by name. A tap calls setFont on the context cast to
 * BERHNDTPS_AddText, so the adapter must be built with that activity.
 */
package com.calbevex.writetextonvideonepali;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One sample per font of the FontStyle asset folder, in Nepali while BERHNDTPS_AddText.lang is
 * "h" and in English otherwise. A tap sets that font on the editor's preview.
 */
public class BERHNDTPS_FontAdapter extends RecyclerView.Adapter<BERHNDTPS_FontAdapter.Holder> {
    private final Context context;
    private final String[] fonts;

    public BERHNDTPS_FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextSize(24);
        int pad = BERHNDTPS_Utils.DpToPx(context, 12);
        text.setPadding(pad, pad, pad, pad);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(BERHNDTPS_AddText.lang.equals("h") ? "\u0928\u0947\u092a\u093e\u0932\u0940" : "English");
        // A new Typeface is loaded on every bind; names must be relative to the FontStyle folder.
        holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "FontStyle/" + fonts[position]));
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BERHNDTPS_AddText) context).setFont(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }
}
