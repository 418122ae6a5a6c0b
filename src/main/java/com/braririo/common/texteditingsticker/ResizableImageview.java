/*
 * Shows an image as an on-canvas sticker that the user can move, resize, rotate, flip and delete,
 * and that can save and restore its own placement. init builds the layers: an inner layout with a
 * 12 dp inset holding the image, plus small handle images placed directly on this view. Body
 * gestures go to a StickerMultiTouchListener whose callbacks are forwarded to the
 * TouchEventListener. The scale and rotate handles run their own listeners, which rewrite this
 * view's layout params or rotation and report each phase. getComponentInfo and setComponentInfo
 * convert the state to and from a ComponentInfo, and setMainLayoutWH must be called first so the
 * restore can compare against the container size.
 */
package com.braririo.common.texteditingsticker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.renlatia.R;

/**
 * Acts as the callback for the StickerMultiTouchListener installed by setDefaultTouchListener, so
 * body drags reach the TouchEventListener through the onTouch and onCenter methods near the end.
 */
public class ResizableImageview extends RelativeLayout implements StickerMultiTouchListener.TouchCallbackListener {
    public static final String TAG = "ResizableImageview";
    /**
     * Pointer position, size and margins are captured when a handle drag starts. Each move
     * computes the new size from the distance to basex and basey and from the stored base size, so
     * these must be set on ACTION_DOWN first. margl and margt are also what getComponentInfo
     * saves.
     */
    int basew, baseh, basex, basey, parentw, parenth, tbasew, tbaseh, margl, margt;
    double angle = 0;
    /**
     * Decides how setComponentInfo reapplies colour: "white" replays imgColor as a solid filter,
     * and any other non-null value replays hueProg through setHueProg.
     */
    private String colorType = "colored";
    double dAngle = 0;
    /**
     * Toggled by the edit handle between "Edit" and "c", and saved and restored with the component
     * info.
     */
    public String editable = "Edit";
    private ImageView border_iv;
    private Context context;
    private String drawableId;
    private ImageView flip_iv;
    private float rotation;
    private float yRotation;
    private ImageView scale_iv;
    private String stkrtype;
    /**
     * Size of scale and rotate button
     */
    public int minSize;
    /**
     * Lower bound in pixels (55 dp) that a new width or height from the scale handle must exceed
     * before it is applied; each axis is checked on its own.
     */
    public int minimum_marginContain;
    public ImageView main_iv;
    private ImageView rotate_iv;
    RelativeLayout rlTemp;
    Animation zoomInScale;
    Animation zoomOutScale;
    Animation scale;
    /**
     * Optional observer; every call site checks for null, so leaving it unset just drops the
     * events.
     */
    public TouchEventListener listener = null;
    private ImageView delete_iv, editable_iv;
    public int width;
    public int height;
    private int extraMargin = 0;
    /**
     * Screen-space centre of this view, captured when a rotate drag starts and used as the pivot
     * for every later move of that drag.
     */
    float centerX = 0;
    float centerY = 0;
    /**
     * Last committed left and top margins as "left,top", rewritten when a scale drag ends; for
     * example, margins -10 and 4 give "-10,4".
     */
    public String field_two = "0,0";
    /**
     * Container size from setMainLayoutWH; it stays 0 until that method is called.
     */
    float heightMain = 0.0f;
    private int hueProg = 1;
    private int imgAlpha = 100;
    private int imgColor = 0;
    private boolean isBorderVisible = false;
    private boolean isColorFilterEnable = false;
    public boolean isMultiTouchEnabled = true;
    private boolean isSticker = true;
    /**
     * 1 when the body gesture listener is installed and 0 when it is removed;
     * setDefaultTouchListener keeps it in step.
     */
    private int isUnlocked = 1;
    public int leftMargin = 0;
    double tAngle = 0;
    public int topMargin = 0;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleDown(ResizableImageview.this);
                }
                invalidate();

                basex = x;
                basey = y;

                basew = getWidth();
                baseh = getHeight();
                parentw = ((RelativeLayout) getParent()).getWidth();
                parenth = ((RelativeLayout) getParent()).getHeight();

                getLocationOnScreen(new int[2]);

                margl = params.leftMargin;
                margt = params.topMargin;
            } else if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    tbasew = getWidth();
                    tbaseh = getHeight();

                    if (ResizableImageview.this.listener != null) {
                        ResizableImageview.this.listener.onScaleMove(ResizableImageview.this);
                    }

                    double tAngle = Math.atan2(y - basey, x - basex);
                    float dAngle = (float) Math.toDegrees(tAngle);
                    if (dAngle < 0) {
                        dAngle += 360;
                    }
                    int diffx = x - basex;
                    int diffy = y - basey;
                    double diffh = Math.sqrt((diffx * diffx) + (diffy * diffy));
                    int p = (int) (Math.cos(Math.toRadians(dAngle - ResizableImageview.this.getRotation())) * diffh);
                    int w = (p * 2) + basew;
                    int h = ((int) (Math.sin(Math.toRadians(dAngle - ResizableImageview.this.getRotation()))
                            * diffh)) * 2 + baseh;
                    if (w > minSize) {
                        params.width = w;
                        if (w > parentw) {
                            params.leftMargin = parentw - w;
                        }
                    }
                    if (h > minSize) {
                        params.height = h;
                        if (h > parenth) {
                            params.topMargin = parenth - h;
                        }
                    }
                    setLayoutParams(params);
                    performLongClick();
                    return true;
                }
            } else {
                width = getLayoutParams().width;
                height = getLayoutParams().height;
                margl = ((LayoutParams) getLayoutParams()).leftMargin;
                margt = ((LayoutParams) getLayoutParams()).topMargin;
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleUp(ResizableImageview.this);
                }
            }
            return true;
        }
    };
    /**
     * Resizes around the centre from the scale handle. The drag vector is projected onto the
     * view's rotated axes, and each axis grows by twice its projection while its margin moves back
     * by one projection, so both sides move equally.
     */
    private View.OnTouchListener scaleTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // The handle is added directly to this view, so its parent is this instance; it is
            // used to stop ancestors from intercepting the drag.
            ResizableImageview recursiveRelativeLayout = (ResizableImageview) v.getParent();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            int action = event.getAction();
            // Other actions fall through and still consume the event.
            if (action == MotionEvent.ACTION_DOWN) {
                if (recursiveRelativeLayout != null) {
                    // Keeps a scrolling or gesture-handling ancestor from taking over the event
                    // stream once the handle is pressed.
                    recursiveRelativeLayout.requestDisallowInterceptTouchEvent(true);
                }
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleDown(ResizableImageview.this);
                }
                invalidate();

                // Baseline for the whole drag; each move measures from here rather than from the
                // previous event, so truncation does not accumulate.
                basex = x;
                basey = y;

                basew = getWidth();
                baseh = getHeight();

                getLocationOnScreen(new int[2]);

                margl = params.leftMargin;
                margt = params.topMargin;
            } else if (action == MotionEvent.ACTION_UP) {
                // Commits the final size and margins into the public fields, so callers see them
                // after the drag.
                width = getLayoutParams().width;
                height = getLayoutParams().height;
                leftMargin = ((LayoutParams) getLayoutParams()).leftMargin;
                topMargin = ((LayoutParams) getLayoutParams()).topMargin;
                field_two = leftMargin + "," + topMargin;
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleUp(ResizableImageview.this);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (recursiveRelativeLayout != null) {
                    recursiveRelativeLayout.requestDisallowInterceptTouchEvent(true);
                }
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onScaleMove(ResizableImageview.this);
                }
                // The local tAngle and dAngle shadow the fields, so resizing leaves the rotate
                // handle's saved angles untouched.
                double tAngle = Math.atan2(y - basey, x - basex);
                float dAngle = (float) Math.toDegrees(tAngle);
                if (dAngle < 0) {
                    dAngle += 360;
                }
                int diffx = x - basex;
                int diffy = y - basey;
                double diffh = Math.sqrt((diffx * diffx) + (diffy * diffy));
                // Subtracting the view's own rotation turns the screen-space drag into the view's
                // frame. Example at rotation 0: a drag 30 px right and 40 px down gives diffh 50
                // and an angle of about 53.13 degrees, so w and h come out at about 30 and 40
                // after truncation to int.
                int w = (int) (Math.cos(Math.toRadians(dAngle - ResizableImageview.this.getRotation())) * diffh);
                int h = (int) (Math.sin(Math.toRadians(dAngle - ResizableImageview.this.getRotation()))
                        * diffh);
                // Continuing the example with a 200 by 200 base and margins of 0 and 0: nw is 260
                // and nh is 280, and the margins become -30 and -40, so the centre stays put.
                int nw = basew + (w * 2);
                int nh = baseh + (h * 2);
                // A size at or below the limit leaves that axis's size and margin unchanged, while
                // the other axis can still update.
                if (nw > ResizableImageview.this.minimum_marginContain) {
                    params.width = nw;
                    params.leftMargin = margl - w;
                }
                if (nh > ResizableImageview.this.minimum_marginContain) {
                    params.height = nh;
                    params.topMargin = margt - h;
                }
                setLayoutParams(params);
                performLongClick();
            }
            return true;
        }
    };
    /**
     * Rotates this view around its on-screen centre by tracking the angle from the centre to the
     * finger, then snaps near right angles.
     */
    private View.OnTouchListener rTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            ResizableImageview recursiveRelativeLayout = (ResizableImageview) view.getParent();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (recursiveRelativeLayout != null) {
                    recursiveRelativeLayout.requestDisallowInterceptTouchEvent(true);
                }
                if (ResizableImageview.this.listener != null) {
                    ResizableImageview.this.listener.onRotateDown(ResizableImageview.this);
                }

                // The handle's parent is this view, so the visible rectangle and its centre are
                // this sticker's own.
                Rect rect = new Rect();
                ((View) view.getParent()).getGlobalVisibleRect(rect);
                centerX = rect.exactCenterX();
                centerY = rect.exactCenterY();

                // Stores the gap between the current rotation and the finger's angle so the first
                // move does not jump. A view at 30 degrees touched at an angle of 10 gives dAngle
                // 20, and a later finger angle of 40 then sets 60.
                vAngle = ((View) view.getParent()).getRotation();
                tAngle = (Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180) / Math.PI;
                dAngle = vAngle - tAngle;
            } else if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (recursiveRelativeLayout != null) {
                        recursiveRelativeLayout.requestDisallowInterceptTouchEvent(true);
                    }
                    if (ResizableImageview.this.listener != null) {
                        ResizableImageview.this.listener.onRotateMove(ResizableImageview.this);
                    }
                    // Angle from the centre to the finger in degrees, within -180 to 180 as atan2
                    // returns it.
                    angle = (Math.atan2(centerY - event.getRawY(), centerX - event.getRawX()) * 180) / Math.PI;
                    // nAngle is applied once before snapping, and the snapped value is applied
                    // again at the end.
                    float nAngle = (float) (angle + dAngle);
                    ((View) view.getParent()).setRotation(nAngle);
                    ((View) view.getParent()).invalidate();
                    ((View) view.getParent()).requestLayout();


                    // Snaps to 90 or -90 when within 5 degrees of either; the sign of nAngle picks
                    // which. For example, 87 becomes 90 and -93 becomes -90.
                    if (Math.abs(90.0f - Math.abs(nAngle)) <= 5.0f) {
                        if (nAngle > 0) {
                            nAngle = 90.0f;
                        } else {
                            nAngle = -90.0f;
                        }
                    }

                    // Within 5 degrees of zero the angle becomes 0, with -0.0f kept for negative
                    // input; for example, -4 gives -0.0f, which is the same rotation.
                    if (Math.abs(0.0f - Math.abs(nAngle)) <= 5.0f) {
                        if (nAngle > 0) {
                            nAngle = 0.0f;
                        } else {
                            nAngle = -0.0f;
                        }
                    }

                    // Within 5 degrees of a half turn the angle becomes 180 or -180; for example,
                    // 176 gives 180. nAngle is angle plus dAngle, so it can lie outside -180 to
                    // 180, and a value such as 270 gets no snap.
                    if (Math.abs(180.0f - Math.abs(nAngle)) <= 5.0f) {
                        if (nAngle > 0) {
                            nAngle = 180.0f;
                        } else {
                            nAngle = -180.0f;
                        }
                    }

                    ((View) view.getParent()).setRotation(nAngle);
                }
            } else if (ResizableImageview.this.listener != null) {
                // Lifting the finger only notifies the listener; the rotation already applied
                // stays.
                ResizableImageview.this.listener.onRotateUp(ResizableImageview.this);
            }
            return true;
        }
    };
    private float scaleXY = 0.0f;
    double vAngle = 0;
    float widthMain = 0.0f;

    /**
     * Events this sticker reports to its owner: scale and rotate phases from the handles, body
     * touch phases and centre alignment from the multi-touch listener, and onDelete once the view
     * has been removed.
     */
    public interface TouchEventListener {
        byte[] getResBytes(Context context, String str);

        void onCenterX(View view);

        void onCenterXY(View view);

        void onCenterY(View view);

        void onDelete();

        void onEdit(View view, Uri uri);

        void onOtherXY(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);
    }

    public int isUnlocked() {
        return this.isUnlocked;
    }

    public void setUnlocked(int isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ResizableImageview setOnTouchCallbackListener(TouchEventListener touchCallbackListener) {
        this.listener = touchCallbackListener;
        return this;
    }

    public ResizableImageview(Context context) {
        super(context);
        init(context);
    }

    public ResizableImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResizableImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds the view tree and the handle layout. Each constructor calls it, and it sets this
     * view's params to a default 200 by 200 dp, whose size setComponentInfo later overrides.
     */
    public void init(Context context) {
        this.context = context;
        rlTemp = new RelativeLayout(this.context);
        // The 12 dp margin on every side leaves room for the corner handles;
        // setComponentInfo adds the same 12 dp back when it sizes the view.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(dpToPx(this.context, 12), dpToPx(this.context, 12), dpToPx(this.context, 12), dpToPx(this.context, 12));
        rlTemp.setLayoutParams(layoutParams);
        // rlTemp is added first, so the image is drawn under the border and the handles added
        // after it.
        addView(rlTemp);
        main_iv = new ImageView(this.context);
        scale_iv = new ImageView(this.context);
        border_iv = new ImageView(this.context);
        flip_iv = new ImageView(this.context);
        rotate_iv = new ImageView(this.context);
        editable_iv = new ImageView(this.context);
        delete_iv = new ImageView(this.context);

        // The pixel sizes below depend on the system display density; at density 2 the handles are
        // 48 px and the resize floor is 110 px.
        extraMargin = dpToPx(this.context, 0);
        minSize = dpToPx(this.context, 24);
        minimum_marginContain = dpToPx(this.context, 55);
        width = dpToPx(this.context, 200);
        height = dpToPx(this.context, 200);

        scale_iv.setImageResource(R.drawable.ic_scale);
        flip_iv.setImageResource(R.drawable.flip_icon);
        rotate_iv.setImageResource(R.drawable.rotate_icon);
        editable_iv.setImageResource(R.drawable.edit);
        delete_iv.setImageResource(R.drawable.close_icon);

        LayoutParams viewParams = new LayoutParams(width, height);
        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scale handle sits bottom-right, flip top-right, rotate bottom-left, edit top-centre
        // and delete top-left.
        LayoutParams scaleParams = new LayoutParams(minSize, minSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        LayoutParams flipParams = new LayoutParams(minSize, minSize);
        flipParams.addRule(ALIGN_PARENT_TOP);
        flipParams.addRule(ALIGN_PARENT_RIGHT);
        LayoutParams rotateParams = new LayoutParams(minSize, minSize);
        rotateParams.addRule(ALIGN_PARENT_BOTTOM);
        rotateParams.addRule(ALIGN_PARENT_LEFT);
        LayoutParams editParams = new LayoutParams(minSize, minSize);
        editParams.addRule(ALIGN_PARENT_TOP);
        editParams.addRule(CENTER_HORIZONTAL);

        LayoutParams deleteParams = new LayoutParams(minSize, minSize);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        deleteParams.addRule(ALIGN_PARENT_LEFT);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(viewParams);
        rlTemp.addView(main_iv);
        main_iv.setLayoutParams(mainParams);
        // The border image fills this whole view, including the handle inset, unlike main_iv,
        // which sits inside rlTemp's margins.
        addView(border_iv);
        border_iv.setLayoutParams(borderParams);
        border_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        border_iv.setTag("border_iv");
        addView(flip_iv);
        flip_iv.setLayoutParams(flipParams);
        flip_iv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Mirrors only the image around its vertical axis by toggling rotationY between 0
                // and -180. Any other value, such as a restored 180, counts as not flipped and
                // becomes -180.
                main_iv.setRotationY(main_iv.getRotationY() == -180.0f ? 0.0f : -180);
                main_iv.invalidate();
                requestLayout();
            }
        });


        addView(rotate_iv);
        rotate_iv.setLayoutParams(rotateParams);
        rotate_iv.setOnTouchListener(rTouchListener);
        addView(editable_iv);
        editable_iv.setLayoutParams(editParams);
        editable_iv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Switches the editable flag between "Edit" and "c" and swaps the icon to match.
                if (ResizableImageview.this.editable.equals("Edit")) {
                    ResizableImageview.this.editable = "c";
                    editable_iv.setImageResource(R.drawable.notedit);
                } else {
                    ResizableImageview.this.editable = "Edit";
                    editable_iv.setImageResource(R.drawable.edit);
                }
            }
        });
        addView(delete_iv);
        delete_iv.setLayoutParams(deleteParams);
        delete_iv.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The parent is read at click time and captured, so the end-of-animation callback
                // can remove this view from it.
                final ViewGroup layout = (ViewGroup) getParent();
                ResizableImageview.this.zoomInScale.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Removal and onDelete wait for the zoom-in animation to finish, so the image
                    // animates out before the view leaves its parent.
                    public void onAnimationEnd(Animation animation) {
                        layout.removeView(ResizableImageview.this);
                        if (ResizableImageview.this.listener != null) {
                            ResizableImageview.this.listener.onDelete();
                        }
                    }
                });
                ResizableImageview.this.main_iv.startAnimation(ResizableImageview.this.zoomInScale);
                // The handles and border are hidden right away while the image animates.
                setBorderVisibility(false);
            }
        });
        // Added last, so the scale handle is drawn and hit-tested above the other children.
        addView(scale_iv);
        scale_iv.setLayoutParams(scaleParams);
        scale_iv.setOnTouchListener(scaleTouchListener);
        scale_iv.setTag("scale_iv");
        rotation = getRotation();
        // The delete click reads zoomInScale, which is loaded here before init returns and so
        // before any click can arrive.
        scale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
        zoomOutScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_out);
        zoomInScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_zoom_in);
        // Starts unlocked, with the body gesture listener attached.
        isMultiTouchEnabled = setDefaultTouchListener(true);
    }

    /**
     * Either installs a fresh StickerMultiTouchListener with rotation on, or removes the listener
     * entirely, and keeps isUnlocked in step. The return value equals the enable flag, so init's
     * isMultiTouchEnabled mirrors it.
     */
    public boolean setDefaultTouchListener(boolean enable) {
        if (enable) {
            isUnlocked = 1;
            setOnTouchListener(new StickerMultiTouchListener(context).enableRotation(true).setOnTouchCallbackListener(this));
            return true;
        }
        isUnlocked = 0;
        setOnTouchListener(null);
        return false;
    }

    /**
     * Hiding clears every handle and the border background unconditionally. Showing acts only when
     * the border is not already visible, so repeated calls do not restart the pop animation. Flip
     * is shown only for stickers, and the edit handle stays hidden in both branches.
     */
    public void setBorderVisibility(boolean isBorderVisible) {
        this.isBorderVisible = isBorderVisible;
        if (!isBorderVisible) {
            border_iv.setVisibility(GONE);
            scale_iv.setVisibility(GONE);
            flip_iv.setVisibility(GONE);
            rotate_iv.setVisibility(GONE);
            editable_iv.setVisibility(GONE);
            delete_iv.setVisibility(GONE);
            if (this.rlTemp != null) {
                this.rlTemp.setBackgroundResource(0);
                return;
            }
            return;
        }
        if (border_iv.getVisibility() != VISIBLE) {
            border_iv.setVisibility(VISIBLE);
            scale_iv.setVisibility(VISIBLE);
            if (isSticker) {
                flip_iv.setVisibility(VISIBLE);
                editable_iv.setVisibility(GONE);
            } else {
                editable_iv.setVisibility(GONE);
            }

            delete_iv.setVisibility(VISIBLE);
            rotate_iv.setVisibility(VISIBLE);
            if (rlTemp != null) {
                rlTemp.setBackgroundResource(R.drawable.sticker_border_drawable);
            }
            main_iv.startAnimation(scale);
        }
    }

    public boolean getBorderVisbilty() {
        return isBorderVisible;
    }

    public String getDrawableId() {
        return drawableId;
    }

    /**
     * Takes opacity as 0 to 100 and maps it to view alpha; for example, 50 gives 0.5. imgAlpha is
     * stored only if setAlpha returns normally.
     */
    public void opecitySticker(int opecity) {
        try {
            main_iv.setAlpha(opecity / 100.0f);
            this.imgAlpha = opecity;
        } catch (Exception e) {
        }
    }

    public String getColorType() {
        return this.colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public int getOpecitySticker() {
        return this.imgAlpha;
    }

    public int getHueProg() {
        return this.hueProg;
    }

    /**
     * The raw progress is stored before any filter is applied, so getHueProg and getComponentInfo
     * report it even for the special values.
     */
    public void setHueProg(int progress) {
        this.hueProg = progress;
        // 0 and 360 set a solid colour filter, white and black. Values 1 to 5 set a fully
        // transparent colour. Any other value goes through the hue matrix.
        if (progress == 0) {
            main_iv.setColorFilter(Color.WHITE);
        } else if (progress == 360) {
            main_iv.setColorFilter(Color.BLACK);
        } else if (progress < 1 || progress > 5) {
            main_iv.setColorFilter(ColorFilterGenerator.adjustHue(progress));
        } else {
            main_iv.setColorFilter(Color.TRANSPARENT);
        }
    }

    /**
     * The colour is stored only after the filter is applied; setComponentInfo replays it when
     * colorType is "white".
     */
    public void setColor(int color) {
        try {
            main_iv.setColorFilter(color);
            this.imgColor = color;
        } catch (Exception e) {
        }
    }

    public int getImgColor() {
        return imgColor;
    }

    /**
     * Looks up the drawable named by drawableId in the activity's package and returns its resource
     * id, or 0 when no such name exists; nothing is stored.
     */
    public int setDrowableId(Activity activity) {
        return activity.getResources().getIdentifier(this.drawableId, "drawable", activity.getPackageName());
    }

    public void setBitmap(Bitmap bitmap) {
        try {
            main_iv.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    public void setDrawable(Drawable drawable) {
        main_iv.setImageDrawable(drawable);
    }

    /**
     * Loads the image asynchronously through Glide into main_iv, tied to the context passed to
     * init.
     */
    public void setImageFromGlide(String url) {
        Glide.with(context).load(url).into(main_iv);
    }

    /**
     * Each nudge moves the view by one pixel through its X or Y translation and leaves the layout
     * params untouched.
     */
    public void incrX() {
        setX((getX() + 1.0f));
    }

    public void decX() {
        setX((getX() - 1.0f));
    }


    public void incrY() {
        setY((getY() + 1.0f));
    }

    public void decY() {
        setY((getY() - 1.0f));
    }

    /**
     * Records the container size that setComponentInfo compares against. Call it before restoring;
     * otherwise widthMain and heightMain are 0 and any positive size is treated as overflowing.
     */
    public void setMainLayoutWH(int layoutWidth, int layoutHeight) {
        widthMain = layoutWidth;
        heightMain = layoutHeight;
    }

    public float getMainWidth() {
        return widthMain;
    }

    public float getMainHeight() {
        return heightMain;
    }


    /**
     * Builds a snapshot for saving. Position is this view's X and Y plus main_iv's offset in its
     * parent, and size is the image's, without the handle inset that setComponentInfo adds back.
     * Margins come from margl and margt, last set by a scale-handle press or a restore, and
     * FIELD_ONE to FIELD_FOUR are written as 0 and empty strings.
     */
    public ComponentInfo getComponentInfo() {
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X((getX() + main_iv.getX()));
        componentInfo.setPOS_Y((getY() + main_iv.getY()));
        componentInfo.setWIDTH(main_iv.getWidth());
        componentInfo.setHEIGHT(main_iv.getHeight());
        componentInfo.setRES_ID(drawableId);

        componentInfo.setTYPE(stkrtype);
        componentInfo.setSTC_COLOR(imgColor);
        componentInfo.setSTC_OPACITY(imgAlpha);
        componentInfo.setROTATION(getRotation());
        componentInfo.setY_ROTATION(main_iv.getRotationY());

        componentInfo.setIS_UNLOCKED(isUnlocked);

        componentInfo.setLEFT_MARGIN(this.margl);
        componentInfo.setTOP_MARGIN(this.margt);

        componentInfo.setCOLORTYPE(colorType);
        componentInfo.setSTC_HUE(hueProg);
        componentInfo.setEDITABLE(editable);
        componentInfo.setSCALE_XY(scaleXY);
        componentInfo.setFIELD_ONE(0);
        componentInfo.setFIELD_TWO(0);
        componentInfo.setFIELD_THREE("");
        componentInfo.setFIELD_FOUR("");
        return componentInfo;
    }

    private ComponentInfo mComponentInfo;

    /**
     * Restores a saved component onto this view. Size is the saved image size plus twice
     * extraMargin and twice the 12 dp inset; for example, a 300 px image at density 2 gives 348.
     * Any exception is printed and ends the restore at that step, leaving the fields set so far.
     */
    public void setComponentInfo(ComponentInfo componentInfo) {
        try {
            mComponentInfo = componentInfo;
            // main_iv is refitted to fill rlTemp, with extraMargin on each side.
            LayoutParams mImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mImageParams.setMargins(extraMargin, extraMargin, extraMargin, extraMargin);
            mImageParams.addRule(END_OF);
            main_iv.setLayoutParams(mImageParams);
            width = componentInfo.getWIDTH() + (extraMargin * 2) + (dpToPx(context, 12) * 2);
            height = componentInfo.getHEIGHT()
                    + (extraMargin * 2) + (dpToPx(context, 12) * 2);
            drawableId = componentInfo.getRES_ID();
            rotation = componentInfo.getROTATION();
            yRotation = componentInfo.getY_ROTATION();
            imgColor = componentInfo.getSTC_COLOR();
            imgAlpha = componentInfo.getSTC_OPACITY();
            isUnlocked = componentInfo.IS_UNLOCKED();
            margl = componentInfo.getLEFT_MARGIN();
            margt = componentInfo.getTOP_MARGIN();
            this.colorType = componentInfo.getCOLORTYPE();
            this.hueProg = componentInfo.getSTC_HUE();
            this.editable = componentInfo.getEDITABLE();
            // A null colour type skips both colour paths, leaving whatever filter main_iv already
            // has.
            if (colorType != null) {
                if (colorType.equals("white")) {
                    setColor(imgColor);
                } else {
                    setHueProg(hueProg);
                }
            }
            opecitySticker(imgAlpha);
            setRotation(rotation);
            this.stkrtype = componentInfo.getTYPE();
            // Only "SHAPE" and "STICKER" change flip visibility and isSticker; any other type
            // keeps the previous values.
            if ("SHAPE".equals(componentInfo.getTYPE())) {
                flip_iv.setVisibility(GONE);
                editable_iv.setVisibility(GONE);
                this.isSticker = false;
            }
            if ("STICKER".equals(componentInfo.getTYPE())) {
                flip_iv.setVisibility(VISIBLE);
                editable_iv.setVisibility(GONE);
                this.isSticker = true;
            }
            // Reinstalls or removes the body gesture listener to match the saved lock state.
            if (this.isUnlocked == 1) {
                setDefaultTouchListener(true);
            } else {
                setDefaultTouchListener(false);
            }
            main_iv.setRotationY(yRotation);
            // When the restored view is wider than the container, a negative left margin pulls it
            // back and X moves forward by the same amount. Example: widthMain 500 and width 600
            // give a leftMargin of -100 and an X of POS_X minus extraMargin plus 100.
            if (width > widthMain) {
                ((LayoutParams) getLayoutParams()).leftMargin = (int) (widthMain - width);
                setX((componentInfo.getPOS_X() - extraMargin) + ((widthMain - width) * -1));
            } else {
                setX(componentInfo.getPOS_X() - extraMargin);
            }
            // The same rule applies vertically, using heightMain and topMargin.
            if (height > heightMain) {
                ((LayoutParams) getLayoutParams()).topMargin = (int) (heightMain - height);
                setY((componentInfo.getPOS_Y() - extraMargin) + ((heightMain - height) * -1));
            } else {
                setY(componentInfo.getPOS_Y() - extraMargin);
            }
            // The new size is written into the existing params object.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts using the system display density and truncates toward zero; for example, 55 dp at
     * density 2.75 gives 151 px.
     */
    public int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(y2 - y1, 2.0d) + Math.pow(x2 - x1, 2.0d));
    }

    public void enableColorFilter(boolean enable) {
        this.isColorFilterEnable = enable;
    }

    /**
     * These methods forward StickerMultiTouchListener events to the TouchEventListener, passing
     * the view through unchanged; with no listener set they do nothing.
     */
    public void onTouchCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchDown(view);
        }
    }

    public void onTouchUpCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchUp(view);
        }
    }

    public void onTouchMoveCallback(View view) {
        if (this.listener != null) {
            this.listener.onTouchMove(view);
        }
    }

    /**
     * Centre-alignment notices from the multi-touch listener are forwarded the same way, with one
     * method for each axis and one for both.
     */
    public void onCenterPosX(View view) {
        if (this.listener != null) {
            this.listener.onCenterX(view);
        }
    }

    public void onCenterPosY(View view) {
        if (this.listener != null) {
            this.listener.onCenterY(view);
        }
    }

    public void onCenterPosXY(View view) {
        if (this.listener != null) {
            this.listener.onCenterXY(view);
        }
    }

    public void onOtherPos(View view) {
        if (this.listener != null) {
            this.listener.onOtherXY(view);
        }
    }

    public void optimize(float mainFrameWidth, float mainFrameHeight) {

    }
}
