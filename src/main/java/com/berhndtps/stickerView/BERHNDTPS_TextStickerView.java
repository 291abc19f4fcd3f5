/*
 * Adapts the base listener so callbacks carry this subclass: setOperationListener wraps the given
 * listener in a base OperationListener that forwards each call with this object in place of the
 * base argument.
 */
package com.berhndtps.stickerView;

import android.content.Context;

/**
 * The overlay for rendered text: a BERHNDTPS_StickerView whose listener is told of this type.
 */
public class BERHNDTPS_TextStickerView extends BERHNDTPS_StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BERHNDTPS_TextStickerView textStickerView);

        void onTop(BERHNDTPS_TextStickerView textStickerView);
    }

    public BERHNDTPS_TextStickerView(Context context) {
        super(context);
    }

    /**
     * The base null check sees only the wrapper, so the listener passed here must not be null.
     */
    public void setOperationListener(final OperationListener operationListener) {
        super.setOperationListener(new BERHNDTPS_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(BERHNDTPS_StickerView stickerView) {
                operationListener.onEdit(BERHNDTPS_TextStickerView.this);
            }

            @Override
            public void onTop(BERHNDTPS_StickerView stickerView) {
                operationListener.onTop(BERHNDTPS_TextStickerView.this);
            }
        });
    }
}
