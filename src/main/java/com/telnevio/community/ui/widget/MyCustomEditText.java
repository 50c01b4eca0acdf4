/*
 * A LinearLayout holds one EditText and draws extra controls on its own canvas around it: a
 * verification-code countdown button, an optional side icon, a "+zone" prefix with a drop-down
 * arrow, a password eye and a clear button. Each onDraw resets two cursors, lets each draw method
 * take space from the right or left edge in a fixed order, then sets the EditText's margins so
 * typed text stays clear of the drawn controls. Touches are hit-tested against rectangles built on
 * the first draw, and a control acts only when press and release both land inside it. Tapping the
 * countdown asks the VerifyCodeRequester for a code and starts a CountDownTimer once that request
 * completes.
 */
package com.telnevio.community.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telnevio.community.pro.R;

import io.reactivex.Observable;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;
import unnamed.ResultObserver;

public class MyCustomEditText extends LinearLayout {
    public EditText editText;
    /**
     * Stays -1, so no countdown, unless the countdown attribute is present; init enables the
     * countdown only when this is above zero.
     */
    public int countdownSeconds = -1;
    public boolean clearShown = false;
    public boolean leftIconShown = false;
    public boolean eyeShown = false;
    public boolean countdownEnabled = false;
    public boolean zoneNumShown = false;
    public String verificationText;
    public Paint paint;

    /**
     * Only the value 0 is tested elsewhere, so any nonzero value is treated as hidden.
     */
    public int passwordToggleState = 0x04; //0:visible 4:invisible

    public VerifyCodeRequester verifyCodeRequester;
    /**
     * True from the moment a code is requested until the timer finishes, the request fails or the
     * view detaches; while true, taps on the countdown start nothing new.
     */
    public boolean counting = false;

    public Bitmap clearIcon;
    public Bitmap showIcon;
    public Bitmap hideIcon;
    public Bitmap arrowIcon;
    public Bitmap leftIcon;

    public boolean iconOnLeft = false;
    public int iconSpacing = 0;
    public int clearIconResId = 0;
    public int showIconResId = 0;
    public int hideIconResId = 0;
    public int leftIconResId = 0;

    /**
     * Each rectangle stays null until the first draw that builds it and is then reused, so hit
     * areas keep their first-draw positions; only arrowRect is moved on later draws.
     */
    public RectF countdownRect = null;
    public RectF leftIconRect = null;
    public RectF eyeRect = null;
    public RectF clearRect = null;
    public RectF arrowRect = null;
    public RectF zoneNumRect = null;

    public int countdownWidth = dpToPx(85);
    public int countdownHeight = dpToPx(28);

    public TextChangeListener changeListener = null;
    public ZoneNumSelectListener zoneNumSelectListener = null;

    public Context context = null;

    /**
     * Cached in onMeasure so the draw methods can centre icons vertically and start the right
     * cursor at the full width.
     */
    public int measuredWidth = 0;
    public int measuredHeight = 0;
    /**
     * Reset at the start of every onDraw; each draw method moves them inward by the space it used,
     * so later controls sit next to earlier ones.
     */
    public int rightCursor = -1;
    public int leftCursor = 0;

    /**
     * Set on ACTION_DOWN inside a control and all cleared on ACTION_UP, so a tap acts only if it
     * began on that same control.
     */
    public boolean countdownPressed = false;
    public boolean clearPressed = false;
    public boolean eyePressed = false;
    public boolean zonePressed = false;

    /**
     * Stored without the plus sign; drawZoneNum and updateLayoutMargins both prepend "+".
     */
    public String zoneNum = "86";

    public CountDownTimer countdownTimer;

    /**
     * Kept so a request still pending when the view detaches can be disposed.
     */
    private Disposable verifyDisposable;

    public MyCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getZoneNum() {
        return zoneNum;
    }

    public void setVerifyCodeRequester(VerifyCodeRequester verifyCodeRequester) {
        this.verifyCodeRequester = verifyCodeRequester;
    }

    /**
     * -1 is the default passed to getResourceId in init, so it marks an attribute that could not
     * be resolved and yields no bitmap.
     */
    public final Bitmap loadBitmap(Context context, int imageId) {
        if (imageId != -1) {
            return BitmapFactory.decodeResource(context.getResources(), imageId);
        }

        return null;
    }

    /**
     * Rounds to the nearest pixel: 85dp at density 2.75 is 233.75, plus 0.5 is 234.25, cast to
     * 234.
     */
    public int dpToPx(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public int spToPx(float sp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    /**
     * Setting empty text runs the TextWatcher, which hides the clear button because the length is
     * now zero.
     */
    public final void clearText() {
        editText.setText("");
        invalidate();
    }

    /**
     * Reached only from a countdown tap while not counting; the timer itself starts later, when
     * the request completes.
     */
    public final void startCountdown() {
        if (verifyCodeRequester == null) {
            return;
        }

        // Set before the request so a second tap during the request is ignored.
        counting = true;
        Observable<Unit> observable = verifyCodeRequester.requestVerifyCode();
        // A null observable means no request was made, so the button is released at once.
        if (observable == null) {
            counting = false;
            return;
        }

        observable.subscribe(new ResultObserver<Unit>() {
            @Override
            public void onComplete() {
                // Only completion starts the timer; an observable that emits but never completes
                // leaves the button locked without a countdown.
                countdownTimer.start();
            }

            @Override
            public void onError(Throwable t) {
                // On failure the button becomes tappable again, with its label unchanged.
                counting = false;
            }

            @Override
            public void onNext(Unit unit) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                verifyDisposable = d;
            }
        });
    }

    /**
     * Order matters: the countdown takes the rightmost space, then a right-side icon, the eye and
     * the clear button move leftward, while the zone prefix grows from the left.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rightCursor = measuredWidth;
        leftCursor = 0;

        //draws the icons on the edit text
        paint.setStyle(Paint.Style.STROKE);

        if (countdownEnabled) {
            //draws the countdown rectangle and the verification text in the rectangle
            drawCountdown(canvas, paint);
        }

        if (leftIconShown && leftIcon != null) {
            //draws the left image if is initialized
            drawLeftIcon(leftIcon, canvas, paint);
        }

        if (zoneNumShown) {
            drawZoneNum(canvas, paint);
        }

        if (eyeShown) {
            //draws the eye image for toggling the password visibility
            drawEyeIcon(showIcon, hideIcon, canvas, paint);
        }

        if (clearShown) {
            //draws the clear text icon
            drawClearIcon(clearIcon, canvas, paint);
        }

        // Runs after the draws, so the paint still holds the 16sp bold settings from drawZoneNum
        // when the zone text width is measured here.
        updateLayoutMargins();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Cancels any pending request and a running countdown, and restores the idle label, so no
     * callback changes the view after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
        if (counting) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            counting = false;
            verificationText = context.getString(R.string.login_get_verification);
        }
    }

    /**
     * Always returns true, so this view takes every touch stream it receives, including ones that
     * miss all controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (countdownEnabled) {
                    // countdownRect and the other rectangles exist only after a draw, so these
                    // checks assume the view has been drawn once.
                    if (x >= countdownRect.left && x <= countdownRect.right && y >= countdownRect.top && y <= countdownRect.bottom) {
                        countdownPressed = true;
                        return true;
                    }
                }

                if (eyeShown) {
                    if (x >= eyeRect.left && x <= eyeRect.right && y >= eyeRect.top && y <= eyeRect.bottom) {
                        eyePressed = true;
                        return true;
                    }
                }

                if (clearShown) {
                    if (x >= clearRect.left && x <= clearRect.right && y >= clearRect.top && y <= clearRect.bottom) {
                        clearPressed = true;
                        return true;
                    }
                }

                // Unlike the other controls this does not return early, but it falls through to
                // the final return true with the same effect.
                if (zoneNumShown) {
                    if (x >= zoneNumRect.left && x <= zoneNumRect.right && y >= zoneNumRect.top && y <= zoneNumRect.bottom) {
                        zonePressed = true;
                    }
                }
                break;
            // A control acts only if it was the one pressed and the finger is still inside it; at
            // most one action runs per release.
            case MotionEvent.ACTION_UP:
                if (countdownPressed && x >= countdownRect.left && x <= countdownRect.right && y >= countdownRect.top && y <= countdownRect.bottom) {
                    if (!counting) {
                        startCountdown();
                    }
                } else if (eyePressed && x >= eyeRect.left && x <= eyeRect.right && y >= eyeRect.top && y <= eyeRect.bottom) {
                    togglePasswordVisibility();
                } else if (clearPressed && x >= clearRect.left && x <= clearRect.right && y >= clearRect.top && y <= clearRect.bottom) {
                    clearText();
                } else if (zonePressed && x >= zoneNumRect.left && x <= zoneNumRect.right && y >= zoneNumRect.top && y <= zoneNumRect.bottom) {
                    notifyZoneNumSelect();
                }

                // Cleared on every release, whether or not an action ran, so a later tap starts
                // fresh.
                countdownPressed = false;
                clearPressed = false;
                eyePressed = false;
                zonePressed = false;
                break;
        }

        return true;
    }

    /**
     * Flips between the visible-password and password input types; the eye icon shows the new
     * state on the next draw.
     */
    public final void togglePasswordVisibility() {
        if (passwordToggleState == 0x0) {
            passwordToggleState = 0x04;
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            passwordToggleState = 0x0;
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // Password input types can switch the EditText to a monospace face, so the default face is
        // set again after each change.
        editText.setTypeface(Typeface.DEFAULT);
    }

    public final void notifyZoneNumSelect() {
        if (zoneNumSelectListener != null) {
            zoneNumSelectListener.onZoneNumSelected();
        }
    }

    /**
     * Adds up the same widths the draw methods use. Example with density 2: a countdown 85dp wide
     * and no clear button gives a right margin of 170 + 30 = 200 px.
     */
    public final void updateLayoutMargins() {
        int rightMargin = 0;
        int gap = dpToPx(15);
        int leftMargin = 0;

        if (countdownEnabled) {
            rightMargin += countdownWidth;

            // When the clear button is shown its own spacing separates it from the text, so the
            // 15dp gap is left out.
            if (!clearShown) {
                rightMargin += gap;
            }
        }

        if (leftIconShown && leftIcon != null) {
            if (iconOnLeft) {
                leftMargin += (leftIcon.getWidth() + iconSpacing);
            } else {
                rightMargin += (leftIcon.getWidth() + iconSpacing);
            }
        }

        if (zoneNumShown) {
            // The zone prefix reserves the arrow width plus 12dp plus the measured "+zone" text.
            leftMargin += arrowIcon.getWidth() + dpToPx(12);
            leftMargin += paint.measureText("+" + zoneNum);
        }

        if (eyeShown) {
            if (showIcon != null && hideIcon != null) {
                int width = Math.max(showIcon.getWidth(), hideIcon.getWidth());
                rightMargin += (width + iconSpacing);
            }
        }

        if (clearShown) {
            int width = clearIcon.getWidth();
            // The clear button reserves spacing on both sides here, while drawing it moves the
            // cursor by only one spacing.
            rightMargin += (width + iconSpacing * 2);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        layoutParams.leftMargin = leftMargin;
        editText.setLayoutParams(layoutParams);
    }

    /**
     * Puts the clear bitmap one spacing in from the current right cursor, centred vertically, then
     * moves the cursor past it and the spacing.
     */
    public final void drawClearIcon(Bitmap clearIcon, Canvas canvas, Paint paint) {
        int right = rightCursor - iconSpacing;
        int width = clearIcon.getWidth();
        int height = clearIcon.getHeight();

        if (clearRect == null) {
            clearRect = new RectF(
                    right - width,
                    (measuredHeight - height) / 2,
                    right,
                    (measuredHeight + height) / 2
            );
        }

        canvas.drawBitmap(
                clearIcon,
                clearRect.left,
                clearRect.top,
                paint
        );

        rightCursor -= width + iconSpacing;
    }

    /**
     * Puts the icon at the far left when iconOnLeft is set, otherwise next to the right-side
     * controls; only the cursor on that side moves.
     */
    public final void drawLeftIcon(Bitmap leftIcon, Canvas canvas, Paint paint) {
        int width = leftIcon.getWidth();
        int height = leftIcon.getHeight();

        if (iconOnLeft) {
            if (leftIconRect == null) {
                leftIconRect = new RectF(
                        0,
                        (measuredHeight - height) / 2,
                        width,
                        (measuredHeight + height) / 2
                );
            }

            canvas.drawBitmap(
                    leftIcon,
                    leftIconRect.left,
                    leftIconRect.top,
                    paint
            );

            leftCursor += width + iconSpacing;
        } else {
            int right = rightCursor - iconSpacing;

            if (leftIconRect == null) {
                leftIconRect = new RectF(
                        right - width,
                        (measuredHeight - height) / 2,
                        right,
                        (measuredHeight + height) / 2
                );
            }

            canvas.drawBitmap(
                    leftIcon,
                    leftIconRect.left,
                    leftIconRect.top,
                    paint
            );

            rightCursor -= width + iconSpacing;
        }
    }

    public void setChangeListener(TextChangeListener l) {
        changeListener = l;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setZoneNum(String zoneNum) {
        this.zoneNum = zoneNum;
        invalidate();
    }

    public void setZoneNumSelectListener(ZoneNumSelectListener l) {
        zoneNumSelectListener = l;
    }

    /**
     * Draws a rounded outline, grey while counting and the app colour when idle, with the current
     * label centred inside it, then moves the right cursor by the full countdown width.
     */
    public final void drawCountdown(Canvas canvas, Paint paint) {
        if (counting) {
            paint.setColor(Color.parseColor("#c0c0c0"));
        } else {
            paint.setColor(context.getColor(R.color.general_basic));
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));

        // Built at the current right cursor, so its position depends on what was drawn earlier in
        // onDraw; it ends 2px short of the cursor.
        if (countdownRect == null) {
            countdownRect = new RectF(
                    rightCursor - countdownWidth,
                    (measuredHeight - countdownHeight) / 2,
                    rightCursor - 2,
                    (measuredHeight + countdownHeight) / 2
            );
        }

        canvas.drawRoundRect(countdownRect, dpToPx(14), dpToPx(14), paint);

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(spToPx(12));

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Turns a vertical centre into a baseline: with top -30 and bottom 8 the offset is 38/2 -
        // 8 = 11, so the text runs from centre-19 to centre+19.
        int y = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        y += measuredHeight / 2;

        // Centre alignment makes this x the middle of the button.
        canvas.drawText(verificationText, rightCursor - countdownWidth / 2, y, paint);
        rightCursor -= countdownWidth;
    }

    /**
     * Draws the show bitmap when the password is visible and the hide bitmap otherwise, in one
     * slot sized to the larger of the two.
     */
    public final void drawEyeIcon(Bitmap showIcon, Bitmap hideIcon, Canvas canvas, Paint paint) {
        int right = rightCursor - iconSpacing;

        // Using the larger width and height lets both bitmaps share one rectangle, so the layout
        // does not shift when toggled.
        int width = Math.max(showIcon.getWidth(), hideIcon.getWidth());
        int height = Math.max(showIcon.getHeight(), hideIcon.getHeight());

        if (eyeRect == null) {
            eyeRect = new RectF(
                    right - width,
                    (measuredHeight - height) / 2,
                    right,
                    (measuredHeight + height) / 2
            );
        }

        if (passwordToggleState == 0x0) {
            canvas.drawBitmap(showIcon, eyeRect.left, eyeRect.top, paint);
        } else {
            canvas.drawBitmap(hideIcon, eyeRect.left, eyeRect.top, paint);
        }

        rightCursor -= width + iconSpacing;
    }

    /**
     * Draws "+zone" in 16sp bold at the left cursor, then the arrow just after it; the whole span
     * is the tap target for zone selection.
     */
    public final void drawZoneNum(Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float textSize = spToPx(16);
        paint.setTextSize(textSize);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        int left = leftCursor;

        // The metrics are read after the text size is set to 16sp, so they match the drawn text.
        int y = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        y += measuredHeight / 2;

        String text = "+" + zoneNum;
        canvas.drawText(text, leftCursor, y, paint);
        // Only a quarter spacing separates the text from the arrow, so the two read as one
        // control.
        leftCursor += paint.measureText(text) + iconSpacing / 4;

        int width = arrowIcon.getWidth();
        int height = arrowIcon.getHeight();

        if (arrowRect == null) {
            arrowRect = new RectF(
                    leftCursor,
                    (measuredHeight - height) / 2,
                    leftCursor + width,
                    (measuredHeight + height) / 2
            );
        } else {
            // Moved each draw because the zone text, and so its width, can change through
            // setZoneNum; top and bottom stay as first built.
            arrowRect.left = leftCursor;
            arrowRect.right = leftCursor + width;
        }

        canvas.drawBitmap(arrowIcon, arrowRect.left, arrowRect.top, paint);
        leftCursor += arrowIcon.getWidth() + iconSpacing;

        // Spans the full height from the text start to past the arrow, but is fixed at the first
        // draw, so a longer zone later is not covered.
        if (zoneNumRect == null) {
            zoneNumRect = new RectF(left, 0, leftCursor, measuredHeight);
        }
    }

    /**
     * Builds the inner EditText, reads the custom attributes, loads the bitmaps, creates the timer
     * and wires the listeners before adding the EditText as the only child.
     */
    public final void init(Context context, AttributeSet attrs) {
        // A LinearLayout skips onDraw by default; this makes the drawn controls appear.
        setWillNotDraw(false);
        verificationText = context.getString(R.string.login_get_verification);
        this.context = context;
        // The same attribute set reaches the inner EditText, so its standard XML attributes apply
        // to it too.
        editText = new EditText(context, attrs);
        editText.setBackground(null);
        editText.setTextSize(14f);

        paint = new Paint(1 | 2);
        iconSpacing = dpToPx(12);

        if (attrs != null) {
            // Cases use styleable indexes directly; each case stores its value into the field or
            // EditText property it sets.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomEditText);
            for (int index = 0; index < a.getIndexCount(); index++) {
                int attr = a.getIndex(index);
                switch (attr) {
                    case 0:
                        // An attribute that is present but unresolvable gives -1, which loadBitmap
                        // turns into null.
                        clearIconResId = a.getResourceId(attr, -1);
                        break;

                    case 3:
                        hideIconResId = a.getResourceId(attr, -1);
                        break;

                    case 12:
                        showIconResId = a.getResourceId(attr, -1);
                        break;

                    case 6:
                        // Passing false makes the password start visible; the input type is
                        // applied after the loop.
                        if (!a.getBoolean(attr, true)) {
                            passwordToggleState = 0x0;
                        }
                        break;

                    case 11:
                        // Falls back to 60 when the attribute exists without a usable integer.
                        countdownSeconds = a.getInt(attr, 60);
                        break;

                    case 10:
                        // Only "right" or "end" change the text gravity; any other value keeps the
                        // default.
                        switch (a.getString(attr)) {
                            case "right":
                            case "end":
                                editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                break;
                        }
                        break;

                    case 9:
                        editText.setHintTextColor(a.getColor(attr, context.getColor(R.color.hint_color)));
                        break;

                    case 1:
                        editText.setHint(a.getString(attr));
                        break;

                    case 4:
                        iconOnLeft = a.getBoolean(attr, false);
                        break;

                    case 2:
                        leftIconResId = a.getResourceId(attr, -1);
                        break;

                    case 7:
                        if (a.getBoolean(attr, false)) {
                            zoneNumShown = true;
                        }
                        break;

                    case 5:
                        if (a.getBoolean(attr, false)) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        break;
                }
            }
            a.recycle();
        }

        // 0 means the attribute was absent, so the built-in clear bitmap is used; -1 from a bad
        // reference leaves clearIcon null, and the clear button then never shows.
        if (clearIconResId != 0) {
            clearIcon = loadBitmap(context, clearIconResId);
        } else {
            clearIcon = loadBitmap(context, R.drawable.ic_clear);
        }

        showIcon = loadBitmap(context, showIconResId);
        hideIcon = loadBitmap(context, hideIconResId);

        arrowIcon = loadBitmap(context, R.drawable.ic_arrow_down_gray);
        // Resized to 10 by 11 dp whatever the size of the source drawable.
        arrowIcon = Bitmap.createScaledBitmap(arrowIcon, dpToPx(10), dpToPx(11), true);

        // The eye control needs both bitmaps; with either missing the field stays hidden-password
        // only through the attribute cases, never toggled.
        if (showIcon != null && hideIcon != null) {
            eyeShown = true;
        }

        leftIcon = loadBitmap(context, leftIconResId);
        if (leftIcon != null) {
            leftIconShown = true;
        }

        setWillNotDraw(false);

        if (countdownSeconds > 0) {
            countdownEnabled = true;

            // Ticks once a second over countdownSeconds; with 60 the timer runs 60000 ms.
            countdownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, with an "s" suffix, fill the tip string, e.g. 59999 ms
                    // becomes "59s".
                    verificationText = String.format(
                            context.getString(R.string.get_verif_tip),
                            (millisUntilFinished / 1000) + "s"
                    );
                    invalidate();
                }

                @Override
                public void onFinish() {
                    // Frees the button and restores the idle label before telling the requester
                    // the wait is over.
                    counting = false;
                    verificationText = context.getString(R.string.login_get_verification);

                    if (verifyCodeRequester != null) {
                        verifyCodeRequester.onCountdownFinish();
                    }

                    invalidate();
                }
            };
        }

        // The clear button shows only while focused with text, and never when no clear bitmap
        // loaded.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (clearIcon != null) {
                    clearShown = hasFocus && ((EditText) v).getText().length() > 0;
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener gets the full text after every change, before the clear-button
                // state is updated.
                if (changeListener != null) {
                    changeListener.onTextChanged2(s.toString());
                }

                // Empty text always hides the clear button; non-empty text shows it only while
                // focused.
                if (s.length() > 0) {
                    if (clearIcon != null && editText.isFocused() && !clearShown) {
                        clearShown = true;
                    }
                } else {
                    if (clearShown) {
                        clearShown = false;
                    }
                }
            }
        });

        // The EditText fills the layout; updateLayoutMargins later cuts room for the drawn
        // controls from its margins.
        LinearLayout.LayoutParams edictTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(editText, edictTextParams);

        // Runs after the attribute loop, so a password field overrides the number input type set
        // there.
        if (eyeShown) {
            if (passwordToggleState == 0x0) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Receives the full current text after each edit.
     */
    public interface TextChangeListener {
        void onTextChanged2(String text);
    }

    /**
     * Called when a tap begins and ends on the zone prefix; the listener is expected to pick a
     * zone and pass it to setZoneNum.
     */
    public interface ZoneNumSelectListener {
        void onZoneNumSelected();
    }

    /**
     * requestVerifyCode's observable must complete for the countdown to start, and a null return
     * cancels the tap; onCountdownFinish is called when the timer runs out.
     */
    public interface VerifyCodeRequester {
        Observable<Unit> requestVerifyCode();

        void onCountdownFinish();
    }
}
