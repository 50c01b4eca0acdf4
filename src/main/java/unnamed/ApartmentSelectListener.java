package unnamed;

import com.telnevio.community.util.RequestCode;

/**
 * The result of a dialog or picker: the request code it was opened with and what was chosen.
 */
public interface ApartmentSelectListener<T> {
    void onSelected(RequestCode requestCode, T data);
}
