/*
 * Shows a user's avatar by fetching an image over HTTP with Glide and clipping it to a circle or a
 * rounded rectangle. While the image loads, or if it fails, a drawn placeholder shows the user's
 * initials. Callers use load, which stores a UserProfile and computes initials with getShortName.
 * It then rebuilds the placeholder and only after that starts the request, because the request
 * reads the placeholder. onMeasure fills rectF, which both the placeholder's rounded rectangle and
 * onDraw's clip path read. XML attributes choose the shape, the border and whether requests carry
 * an Authorization header.
 */
package com.zoho.inbox.insight.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.inbox.insight.InboxInsightApplication
import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.support.GlideApp
import com.zoho.inbox.insight.utilities.CommonUtils

import io.reactivex.disposables.Disposable

import java.text.BreakIterator

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class AvatarView : ImageView {
    /**
     * When true, loadImage adds an Authorization header; it takes effect on the next load.
     */
    var useAuthorization = false
    /**
     * Reused across draws; for circles it is built once and kept while it is non-empty.
     */
    private val clipPath = Path()

    private val textPaint: TextPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            // 16 scaled pixels, converted with scaledDensity so the size follows the user's font
            // scale.
            textSize = 16f * resources.displayMetrics.scaledDensity
            color = Color.WHITE
        }
    }
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    /**
     * Shared by the placeholder's rounded rectangle, the border stroke and the clip path.
     */
    private val cornerRadius = resources.getDimensionPixelOffset(R.dimen.two_dp)
    private val rectF: RectF = RectF()
    /**
     * Disposed when the view detaches; this class never assigns it itself.
     */
    var disposable: Disposable? = null
    /**
     * Initials for the placeholder; while null the placeholder draws nothing at all.
     */
    private var text: String? = null
    private var openSpeakerOnClick = false
    private var showBorder = false
    /**
     * Built by initDrawable; setValues calls that before loadImage, which hands it to Glide.
     */
    private lateinit var placeHolder: Drawable
    /**
     * Assigned only in load, so setValues can only run after a load.
     */
    private lateinit var userProfile: UserProfile
    /**
     * Subtracted from each side in onMeasure and used as the border's stroke width.
     */
    protected val borderWidth = context.resources.getDimensionPixelSize(R.dimen.one_dp).toFloat()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        color = ContextCompat.getColor(context, R.color.app_font_color)
        strokeWidth = borderWidth
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        getAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        getAttributes(attrs)
    }

    /**
     * showBorder defaults to true when the attribute is absent, the other flags to false; recycle
     * runs in finally even if a read throws.
     */
    private fun getAttributes(attrs: AttributeSet) {
        var attributes: TypedArray =
                context.theme.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0)
        try {
            val shapeName = attributes.getString(R.styleable.AvatarView_shape)
            showBorder = attributes.getBoolean(R.styleable.AvatarView_showBorder, true)
            openSpeakerOnClick =
                    attributes.getBoolean(R.styleable.AvatarView_openSpeakerOnClick, false)
            useAuthorization = attributes.getBoolean(R.styleable.AvatarView_useAuthorization, false)
            // Any other shape name, including a missing one, gives a circle.
            shape = if (shapeName == context.getString(R.string.rectangle)) RECTANGLE else CIRCLE
        } finally {
            attributes.recycle()
        }
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this default does not
     * overwrite the value getAttributes sets.
     */
    protected var shape: Int = CIRCLE

    fun load(url: String, name: String) {
        userProfile = UserProfile(url, name)
        setValues()
    }

    /**
     * The rebuilt placeholder reaches the screen only when a later load passes it to Glide.
     */
    fun setTextSize(value: Float) {
        textPaint.textSize = value
        initDrawable()
    }

    private fun setValues() {
        paint.color = ContextCompat.getColor(context, R.color.app_font_color)
        // A blank name yields an empty string, not null, so the placeholder still fills its shape
        // but shows no letters.
        text = getShortName(userProfile.name)
        initDrawable()
        loadImage(userProfile.url)
    }

    private fun loadImage(url: String) {
        // LazyHeaders defers building header values until the request is executed.
        val headers = LazyHeaders.Builder()
            .addHeader("User-Agent", CommonUtils.getHeaderUserAgent(
                InboxInsightApplication.getContext())
            )

        if (useAuthorization) {
            // The token is read each time the header is built
            headers.addHeader("Authorization", LazyHeaderFactory {
                val iamOAuth2sdk = IAMOAuth2SDK.getInstance(InboxInsightApplication.getInstance() as Context)
                "Zoho-oauthtoken " + iamOAuth2sdk.token
            })
        }
        println("=====>>>"+url)
        val glideUrl = GlideUrl(url,headers.build())
        // One placeholder covers both loading and error; DiskCacheStrategy.ALL caches the source
        // data and the transformed result.
        GlideApp.with(context).load(glideUrl).placeholder(placeHolder)
            .error(placeHolder).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning false lets Glide go on to show the error drawable.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                    resource?.apply {
                        // Sets the drawable's current state directly; returning false then lets
                        // the target set the resource as well.
                        setImageDrawable(current)
                    }
                    return false
                }
            }).into(this)
    }

    fun setOpenSpeakerOnClick(openSpeakOnClick: Boolean) {
        openSpeakerOnClick = openSpeakOnClick
    }

    private fun initDrawable() {
        // Fills the shape in paint's colour, then draws the initials centred on the canvas it is
        // drawn into.
        placeHolder = object : Drawable() {
            override fun draw(canvas: Canvas) {
                val centerX = (canvas.width * 0.5f).roundToInt()
                val centerY = (canvas.height * 0.5f).roundToInt()
                if (text != null) {
                    // Half the text width, subtracted from centerX to centre the text
                    // horizontally.
                    val textWidth = textPaint.measureText(text!!) * 0.5f
                    val textY =
                            -0.4f * (textPaint.fontMetrics.ascent)
                    // The rectangle uses rectF from onMeasure, not the canvas bounds.
                    if (shape == RECTANGLE) {
                        canvas.drawRoundRect(
                                rectF,
                                cornerRadius.toFloat(),
                                cornerRadius.toFloat(),
                                paint
                        )
                    } else {
                        canvas.drawCircle(
                                centerX.toFloat(),
                                centerY.toFloat(),
                                max((canvas.height / 2).toFloat(), textWidth / 2),
                                paint
                        )
                    }
                    canvas.drawText(text!!, (centerX - textWidth), (centerY + textY), textPaint)
                }
            }
            // Alpha and colour filters are ignored and the opacity is reported as unknown.
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            override fun getOpacity(): Int { return PixelFormat.UNKNOWN}
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (showBorder) {
            // Each dimension loses two border widths, e.g. 48 with a 3px border becomes 42.
            widthSize -= borderWidth.toInt() * 2
            heightSize -= borderWidth.toInt() * 2
            setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        // Without a border, rectF still takes the raw spec sizes, not the measured ones.
        rectF.set(0f, 0f, widthSize.toFloat(), heightSize.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        if (shape == RECTANGLE) {
            // The border is stroked before the clip is applied, so the clip does not cut it away.
            if (showBorder) {
                canvas.drawRoundRect(
                        rectF,
                        cornerRadius.toFloat(),
                        cornerRadius.toFloat(),
                        borderPaint
                )
            }
            clipPath.addRoundRect(
                    rectF,
                    cornerRadius.toFloat(),
                    cornerRadius.toFloat(),
                    Path.Direction.CW
            )
        } else {
            // Built from the first rectF seen here; later size changes leave the circle as it was.
            if (clipPath.isEmpty) {
                clipPath.addCircle(
                        rectF.centerX(),
                        rectF.centerY(),
                        min(rectF.width(), rectF.height()) / 2,
                        Path.Direction.CCW
                )
            }
        }
        // Confines super.onDraw, meaning the image or the placeholder, to the chosen shape.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable?.dispose()
    }

    companion object {
        protected const val RECTANGLE = 1
        protected const val CIRCLE = 0
        private const val TAG = "AvatarView"

        private fun generatePseudoNumber(id: String?): Int {
            if (id == null) {
                return 0
            }
            var hash = 0
            for (i in id.indices) {
                val code = id[i]
                // (hash shl 5) - hash equals hash * 31, the same scheme as Java's String hash; Int
                // overflow wraps. "ab" gives 97 * 31 + 98 = 3105. A null id gives 0.
                hash = (hash shl 5) - hash + code.toInt()
            }
            return abs(hash)
        }

        // Two letters of a single word, otherwise the first character of each of the first two words
        fun getShortName(name: String): String {
            if (name.isBlank()) {
                return ""
            }
            // Splitting on single spaces and dropping blank parts absorbs repeated spaces; tabs
            // stay inside parts.
            val nameParts = name.trim().split(" ").filter { it.isNotBlank() }
            if (nameParts.isEmpty()) {
                return ""
            }
            val initials: String
            if (nameParts.size == 1) {
                initials = nameParts.first().let {
                    if (it.length > 1) {
                        // Counts UTF-16 units, e.g. "alice" gives "al".
                        it.substring(0, 2)
                    } else {
                        it
                    }
                }
            } else {
                // A character BreakIterator ends each initial at the first user-perceived
                // character boundary, so an initial of several code units stays whole; "John
                // Smith" gives "JS".
                val iterator = BreakIterator.getCharacterInstance()
                iterator.setText(nameParts.first())
                var firstInitial = nameParts.first()
                    .substring(iterator.first(), iterator.next())
                iterator.setText(nameParts[1])
                var lastInitial = nameParts[1]
                    .substring(iterator.first(), iterator.next())
                initials = firstInitial + lastInitial
            }
            // Uppercases in the default locale.
            return initials.toUpperCase()
        }
    }
}
