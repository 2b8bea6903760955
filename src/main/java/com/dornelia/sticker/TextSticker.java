package com.dornelia.sticker;

import android.content.Context;

/**
 * A StickerView holding a text bitmap, whose listener receives TextSticker instead of StickerView.
 */
public class TextSticker extends StickerView {

    public TextSticker(Context context) {
        super(context);
    }

    /** Wraps the listener in a StickerView.OperationListener that forwards every call. */
    public void setOperationListener(final OperationListener listener) {
        // The casts hold because StickerView passes itself to onEdit and onTop, and this view is a
        // TextSticker.
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                listener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                listener.onEdit((TextSticker) stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                listener.onTop((TextSticker) stickerView);
            }
        });
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextSticker textSticker);

        void onTop(TextSticker textSticker);
    }
}
