package unnamed;

import com.telnevio.community.util.RequestCode;

/**
 * A two-button dialog's listener: confirm and cancel both report.
 */
public interface ConfirmDialogListener<T> extends ApartmentSelectListener<T> {
    void onConfirm(RequestCode requestCode, T data);

    default void onCancel(RequestCode requestCode, T data) {
    }

    @Override
    default void onSelected(RequestCode requestCode, T data) {
        onConfirm(requestCode, data);
    }
}
