/*
 * Turns a JSON style description into Android colors, fonts, drawables and per-brand style sets.
 * loadGraphicEntity and loadGraphicEntityOrDefault read that JSON from a file under the app's
 * files directory, restoring it from R.raw.style when it is absent or cannot be parsed. Every
 * other lookup reads the parsed result from the shared FcaApplication.graphicEntity, so that field
 * must be set first or the !! accesses throw. buildBrandEntity layers brand and region sections
 * over a copy of a base brand. getGraphicStyle picks one attribute by key and resolves its color
 * names through the shared colors table with toArgb. The remaining functions are bitmap, dp and
 * switch helpers plus thin delegating wrappers.
 */
package app.core.data

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getIconDrawable
import app.util.isNotBlank
import app.util.isSupportedLanguage
import app.util.removeWhitespace

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.graphic.BrandGraphicEntity
import com.zaldetra.global.telrerio.model.graphic.GraphicEntity
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityBrand
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityColor
import com.zaldetra.global.telrerio.model.graphic.GraphicStyle
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale

import kotlin.math.ceil

object GraphicStyleHelper {

    /**
     * Resolves a color resource id against the application instance rather than an activity
     * context, through the app.util getColorCompat extension.
     */
    fun getColorResource(id: Int) = FcaApplication.getInstance().getColorCompat(id)

    fun getGraphicEntity(key: String? = null, entityName: String? = null, brandTag: String? = null): BrandGraphicEntity {
        // The first non-null of the three arguments wins, so key = null with entityName = "x"
        // passes "x" even when brandTag is also set. When all three are null, buildBrandEntity
        // runs with both of its default arguments rather than with a null brand.
        val brand = key ?: entityName ?: brandTag
        return if (brand == null) buildBrandEntity() else buildBrandEntity(brand)
    }

    /**
     * Unlike getGraphicEntity, a null brand is passed through as is, so buildBrandEntity receives
     * brand = null instead of its default value. subBrand still takes its default.
     */
    fun findGraphicEntity(brand: String?): BrandGraphicEntity = buildBrandEntity(brand)

    fun getBrandEntity(make: String?): BrandGraphicEntity = buildBrandEntity(make)

    fun loadBrandGraphics(): BrandGraphicEntity = buildBrandEntity()

    fun loadDefaultEntity(): BrandGraphicEntity = buildBrandEntity()

    fun loadDefaultBrandGraphicEntity(): BrandGraphicEntity? = buildBrandEntity()

    fun getGraphicSkin(key: String): GraphicStyle = getGraphicStyle(key)

    fun loadGraphicEntityAttributeDrawable(attr: GraphicEntityAttribute?): Drawable? = resolveDrawable(attr)

    fun drawableToBitmap(drawable: Drawable): Bitmap = drawable.toBitmap()

    fun setSwitchCheckedSilently(switch: SwitchCompat, checked: Boolean) = switch.setCheckedSilently(checked)

    /**
     * Returns the parsed style file, first copying the raw resource over it when the file is
     * missing or forceCopy is true. Any parse failure triggers exactly one more copy and parse.
     * That includes Gson returning null for an empty file and the !! throwing. An exception from
     * the second attempt propagates to the caller.
     */
    fun loadGraphicEntity(context: Context, forceCopy: Boolean = false): GraphicEntity {
        // The name comes from DSADF.dsadg, and the file lives under context.filesDir.
        val filename = DSADF.dsadg("","")
        val graphicFile = File(context.filesDir, filename)
        if (!graphicFile.exists() || forceCopy) {
            context.copyRawResourceToFile(R.raw.style, graphicFile)
        }

        return try {
            val fileReader = InputStreamReader(FileInputStream(graphicFile))
            val json = Gson().fromJson(fileReader, GraphicEntity::class.java)
            fileReader.close()
            json!!
        } catch (e: Exception) {
            // Unreadable or corrupt file: restore it from the bundled raw resource and parse again
            context.copyRawResourceToFile(R.raw.style, graphicFile)
            val fileReader = InputStreamReader(FileInputStream(graphicFile))
            val json = Gson().fromJson(fileReader, GraphicEntity::class.java)
            fileReader.close()
            json!!
        }
    }

    /**
     * Works like loadGraphicEntity, but first runs prepareFile with a separate DSADF.dsadg value
     * on the same target file. On any failure the file is deleted before falling back.
     * loadGraphicEntity then finds it missing and recopies R.raw.style instead of reparsing the
     * same bad content.
     */
    fun loadGraphicEntityOrDefault(context: Context): GraphicEntity {
        val graphicFileName = DSADF.dsadg("","")
        val graphicFile = File(context.filesDir, graphicFileName)
        var fileReader: InputStreamReader? = null

        try {
            prepareFile(DSADF.dsadg("",""), graphicFile)
            fileReader = InputStreamReader(FileInputStream(graphicFile))
            // The return value is fully computed before the finally block closes the reader, so
            // parsing always runs on an open stream.
            return Gson().fromJson(fileReader, GraphicEntity::class.java)!!
        } catch (e: Exception) {
            graphicFile.delete()
            return loadGraphicEntity(context)
        } finally {
            try {
                // A failure while closing is only logged, so it cannot replace the returned result
                // or the fallback.
                fileReader?.close()
            } catch (e: Exception) {
                DebugLog.logError(e)
            }
        }
    }

    fun getGraphicStyle(key: String): GraphicStyle {
        // Lookup order is the current vehicle's brand section first, then the base section through
        // findAttributeOrDefault. That second lookup ends in an empty GraphicEntityAttribute, so
        // attr is never null here. Each color field below is a name resolved through the shared
        // colors table, and an unknown name becomes Color.TRANSPARENT via toArgb.
        val attr = findBrandAttribute(key) ?: findAttributeOrDefault(key)

        return GraphicStyle(
            backgroundColor = resolveBackgroundColor(attr),
            primaryColor = resolvePrimaryColor(attr),
            navigationBarColor = resolveNavigationBarColor(attr),
            notificationHighColor = resolveNotificationHighColor(attr),
            notificationMediumColor = resolveNotificationMediumColor(attr),
            notificationLowColor = resolveNotificationLowColor(attr),
            notificationLowColorGradient = resolveNotificationLowColorGradient(attr),
            notificationHighColorGradient = resolveNotificationHighColorGradient(attr),
            colorText = resolveTextColor(attr),
            font = resolveFont(attr),
            size = attr.size,
            tinted = resolveTintedDrawable(attr)
        )
    }

    fun getColorByName(name: String): Int {
        // A name missing from the colors map gives null, which toArgb turns into Color.TRANSPARENT
        // instead of throwing. Only a null graphicEntity throws here.
        return FcaApplication.graphicEntity!!.data.colors[name].toArgb()
    }

    // Starts from a copy of the base brand and overlays, in order, further brand and region sections
    fun buildBrandEntity(brand: String? = DSADF.dsadg("",""), subBrand: String? = DSADF.dsadg("","")): BrandGraphicEntity {
        // Throws NullPointerException if the style JSON has not been loaded into
        // FcaApplication.graphicEntity, or if it lacks the base brand section read on the next
        // line.
        val graphicEntity = FcaApplication.graphicEntity!!
        val baseBrand = graphicEntity.data.brands[DSADF.dsadg("","")]!!
        // toMutableMap returns a LinkedHashMap, which is a HashMap subclass, so these casts hold.
        // The copies let the merges below replace entries without altering the maps inside the
        // shared graphicEntity. The attribute objects themselves and the inner button maps are
        // still the same instances.
        val merged = GraphicEntityBrand(
            generic = baseBrand.generic.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            fontBook = baseBrand.fontBook.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            buttons = baseBrand.buttons.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            icons = baseBrand.icons.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            images = baseBrand.images.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            textInput = baseBrand.textInput.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            checkbox = baseBrand.checkbox.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            radiobutton = baseBrand.radiobutton.toMutableMap() as HashMap<String, GraphicEntityAttribute>,
            button = baseBrand.button.toMutableMap() as HashMap<String, HashMap<String, GraphicEntityAttribute>>,
            regions = baseBrand.regions.toMutableMap() as HashMap<String, GraphicEntityBrand>
        )

        // First overlay: the brand section at another DSADF.dsadg key, if present, replaces
        // matching entries in every category, including whole region entries.
        var brandGraphicEntity = graphicEntity.data.brands[DSADF.dsadg("","")]
        brandGraphicEntity?.let {
            mergeAttributes(merged.generic, it.generic)
            mergeAttributes(merged.fontBook, it.fontBook)
            mergeAttributes(merged.buttons, it.buttons)
            mergeAttributes(merged.icons, it.icons)
            mergeAttributes(merged.images, it.images)
            mergeAttributes(merged.textInput, it.textInput)
            mergeAttributes(merged.checkbox, it.checkbox)
            mergeAttributes(merged.radiobutton, it.radiobutton)
            mergeButtonAttributes(merged.button, it.button)
            mergeRegions(merged.regions, it.regions)
        }

        // Second overlay: one region inside that same brand section. A layer applied later wins
        // over earlier ones for the same key.
        brandGraphicEntity = graphicEntity.data.brands[DSADF.dsadg("","")]
        brandGraphicEntity?.let {
            it.regions?.get(DSADF.dsadg("",""))?.let { region ->
                mergeAttributes(merged.generic, region.generic)
                mergeAttributes(merged.fontBook, region.fontBook)
                mergeAttributes(merged.buttons, region.buttons)
                mergeAttributes(merged.icons, region.icons)
                mergeAttributes(merged.images, region.images)
                mergeAttributes(merged.textInput, region.textInput)
                mergeAttributes(merged.checkbox, region.checkbox)
                mergeAttributes(merged.radiobutton, region.radiobutton)
                mergeButtonAttributes(merged.button, region.button)
                mergeRegions(merged.regions, region.regions)
            }
        }

        // Target brand precedence is the explicit subBrand, then the current vehicle's subMake,
        // then brand, then the vehicle's make. An empty string is the final fallback.
        val targetBrand = when {
            subBrand.isNotBlank() -> subBrand!!
            FcaApplication.settings.currentVehicle().subMake.isNotBlank() -> FcaApplication.settings.currentVehicle().subMake!!
            brand.isNotBlank() -> brand!!
            else -> FcaApplication.settings.currentVehicle().make.orEmpty()
        }

        val extractedBrand = if (targetBrand.equals(DSADF.dsadg("",""), ignoreCase = true)) {
            targetBrand.split(*charArrayOf())[0]
        } else {
            targetBrand
        }

        val normalizedBrand = extractedBrand.lowercase(Locale.ROOT)
        val sanitizedBrandKey = normalizedBrand.removeWhitespace()

        // An empty key, or one rejected by isSupportedLanguage, falls back to FcaApplication.TAG
        // as the key into the brands map.
        val finalBrandKey = if (sanitizedBrandKey.isNullOrEmpty() || !sanitizedBrandKey.isSupportedLanguage()) {
            FcaApplication.TAG
        } else {
            sanitizedBrandKey
        }

        // Third overlay: the brand section for the resolved key. A key with no section leaves the
        // merged result unchanged.
        brandGraphicEntity = graphicEntity.data.brands[finalBrandKey]
        brandGraphicEntity?.let {
            mergeAttributes(merged.generic, it.generic)
            mergeAttributes(merged.fontBook, it.fontBook)
            mergeAttributes(merged.buttons, it.buttons)
            mergeAttributes(merged.icons, it.icons)
            mergeAttributes(merged.images, it.images)
            mergeAttributes(merged.textInput, it.textInput)
            mergeAttributes(merged.checkbox, it.checkbox)
            mergeAttributes(merged.radiobutton, it.radiobutton)
            mergeButtonAttributes(merged.button, it.button)
            mergeRegions(merged.regions, it.regions)
        }

        // Last overlay, so entries from this region take precedence over all earlier layers.
        brandGraphicEntity = graphicEntity.data.brands[finalBrandKey]
        brandGraphicEntity?.let {
            it.regions?.get(DSADF.dsadg("",""))?.let { region ->
                mergeAttributes(merged.generic, region.generic)
                mergeAttributes(merged.fontBook, region.fontBook)
                mergeAttributes(merged.buttons, region.buttons)
                mergeAttributes(merged.icons, region.icons)
                mergeAttributes(merged.images, region.images)
                mergeAttributes(merged.textInput, region.textInput)
                mergeAttributes(merged.checkbox, region.checkbox)
                mergeAttributes(merged.radiobutton, region.radiobutton)
                mergeButtonAttributes(merged.button, region.button)
            }
        }

        // A missing generic entry falls back to an empty GraphicEntityAttribute, so the color
        // resolvers still run. A missing image entry leaves appLogo null, whereas a present entry
        // with an unknown filename yields loadDrawable's alert icon.
        val genericAttributes = merged.generic[DSADF.dsadg("","")] ?: GraphicEntityAttribute()
        val imageAttributes = merged.images[DSADF.dsadg("","")]
        val logo = imageAttributes?.let { resolveDrawable(it) }

        return BrandGraphicEntity(
            brandNamespace = finalBrandKey,
            fontBook = merged.fontBook,
            buttons = merged.buttons,
            icons = merged.icons,
            textInput = merged.textInput,
            button = merged.button,
            radiobutton = merged.radiobutton,
            checkBox = merged.checkbox,
            backgroundColor = resolveBackgroundColor(genericAttributes),
            appLogo = logo,
            loginTint = resolveLoginTint(genericAttributes),
            spinningLoaderTint = resolveSpinningLoaderTint(genericAttributes)
        )
    }

    // Replaces only keys already present in target; keys found only in overrides are ignored
    fun mergeAttributes(target: HashMap<String, GraphicEntityAttribute>, overrides: HashMap<String, GraphicEntityAttribute>) {
        // Assigning to a key that already exists does not change the HashMap's structure, so
        // writing inside the key loop does not throw ConcurrentModificationException. Example:
        // target {a, b} with overrides {b, c} keeps a, takes b from overrides and drops c.
        for (key in target.keys) {
            overrides[key]?.let { target[key] = it }
        }
    }

    fun mergeButtonAttributes(
        target: HashMap<String, HashMap<String, GraphicEntityAttribute>>,
        overrides: HashMap<String, HashMap<String, GraphicEntityAttribute>>
    ) {
        // The same rule applies one level up. A matching key swaps the entire inner map, so inner
        // keys absent from the override are lost rather than merged.
        for (key in target.keys) {
            overrides[key]?.let { target[key] = it }
        }
    }

    fun mergeRegions(
        target: HashMap<String, GraphicEntityBrand>,
        overrides: HashMap<String, GraphicEntityBrand>
    ) {
        // Region entries are likewise replaced whole, and their inner maps are not merged.
        for (key in target.keys) {
            overrides[key]?.let { target[key] = it }
        }
    }

    fun findBrandAttribute(key: String): GraphicEntityAttribute? {
        // Derives the brand key as buildBrandEntity does, but only from the current vehicle's
        // subMakeOrMake. It then searches five categories of that single section in order, generic
        // first, and returns the first hit. None of buildBrandEntity's base layering applies, and
        // a missing section or key gives null.
        val brands = FcaApplication.graphicEntity!!.data.brands
        val rawBrandKey = FcaApplication.settings.currentVehicle().subMakeOrMake
        val parsedBrandKey = if (rawBrandKey.equals(DSADF.dsadg("",""), ignoreCase = true)) {
            rawBrandKey.split(*charArrayOf())[0]
        } else {
            rawBrandKey
        }
        val lowerBrandKey = parsedBrandKey.lowercase(Locale.ROOT)
        val sanitizedBrandKey = lowerBrandKey.removeWhitespace()
        val resolvedBrandKey = if (sanitizedBrandKey.isNullOrEmpty() || !sanitizedBrandKey.isSupportedLanguage()) {
            FcaApplication.TAG
        } else {
            sanitizedBrandKey
        }

        val brandSection = brands[resolvedBrandKey]
        val genericSection = brandSection?.generic
        val fontBookSection = brandSection?.fontBook
        val buttonsSection = brandSection?.buttons
        val iconsSection = brandSection?.icons
        val textInputSection = brandSection?.textInput

        return when {
            genericSection?.get(key) != null -> genericSection[key]
            fontBookSection?.get(key) != null -> fontBookSection[key]
            buttonsSection?.get(key) != null -> buttonsSection[key]
            iconsSection?.get(key) != null -> iconsSection[key]
            textInputSection?.get(key) != null -> textInputSection[key]
            else -> null
        }
    }

    fun findAttributeOrDefault(key: String): GraphicEntityAttribute {
        val brands = FcaApplication.graphicEntity!!.data.brands
        // Searches the section at a fixed DSADF.dsadg key across seven categories. That is two
        // more than findBrandAttribute: radiobutton and checkbox. When none holds the key, it
        // returns a fresh empty GraphicEntityAttribute, so callers always get a non-null value.
        val resolvedBrandKey = DSADF.dsadg("","")
        val brandSection = brands[resolvedBrandKey]

        val genericSection = brandSection?.generic
        val fontBookSection = brandSection?.fontBook
        val buttonsSection = brandSection?.buttons
        val iconsSection = brandSection?.icons
        val textInputSection = brandSection?.textInput
        val radioButtonSection = brandSection?.radiobutton
        val checkboxSection = brandSection?.checkbox

        val defaultAttribute = GraphicEntityAttribute()

        return when {
            genericSection?.get(key) != null -> genericSection[key]!!
            fontBookSection?.get(key) != null -> fontBookSection[key]!!
            buttonsSection?.get(key) != null -> buttonsSection[key]!!
            iconsSection?.get(key) != null -> iconsSection[key]!!
            textInputSection?.get(key) != null -> textInputSection[key]!!
            radioButtonSection?.get(key) != null -> radioButtonSection[key]!!
            checkboxSection?.get(key) != null -> checkboxSection[key]!!
            else -> defaultAttribute
        }
    }

    /**
     * Every resolve*Color function follows one pattern: read a color name from the attribute, look
     * it up in the shared colors table and convert it with toArgb. A null attribute or a name
     * absent from the table ends as Color.TRANSPARENT.
     */
    fun resolveBackgroundColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.backgroundColor].toArgb()

    fun resolvePrimaryColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.primaryColor].toArgb()

    fun resolveNavigationBarColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.navigationBarColor].toArgb()

    fun resolveNotificationHighColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.notificationHighColor].toArgb()

    fun resolveNotificationMediumColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.notificationMediumColor].toArgb()

    fun resolveNotificationLowColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.notificationLowColor].toArgb()

    fun resolveNotificationLowColorGradient(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.notificationLowColorGradient].toArgb()

    fun resolveNotificationHighColorGradient(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.notificationHighColorGradient].toArgb()

    fun resolveTextColor(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.color].toArgb()

    fun resolveFont(attr: GraphicEntityAttribute): Typeface? {
        // The attribute's font key is mapped through data.fonts to a resource name, with a
        // DSADF.dsadg fallback name when the key is unmapped. getIdentifier returns 0 for a name
        // it cannot find, and ResourcesCompat.getFont then throws Resources.NotFoundException
        // instead of returning null.
        val fontName = FcaApplication.graphicEntity!!.data.fonts[attr.font] ?: DSADF.dsadg("","")
        val context = FcaApplication.getInstance()
        return ResourcesCompat.getFont(
            context,
            context.resources.getIdentifier(fontName, DSADF.dsadg("",""), context.packageName)
        )
    }

    /**
     * A tint is always passed, but a missing or unknown color name gives Color.TRANSPARENT, which
     * loadDrawable treats as no tint.
     */
    fun resolveTintedDrawable(attr: GraphicEntityAttribute): Drawable =
        loadDrawable(attr.filename, FcaApplication.graphicEntity!!.data.colors[attr.color].toArgb())

    /**
     * A null attribute gives null. Otherwise the tint comes from resolveColorInt, so a null or
     * blank color name leaves the drawable untinted.
     */
    fun resolveDrawable(attr: GraphicEntityAttribute?): Drawable? =
        attr?.let { loadDrawable(it.filename, resolveColorInt(it)) }

    fun resolveLoginTint(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.loginTint].toArgb()

    fun resolveSpinningLoaderTint(attr: GraphicEntityAttribute?): Int =
        FcaApplication.graphicEntity!!.data.colors[attr?.spinningLoaderTint].toArgb()

    fun resolveColorInt(attr: GraphicEntityAttribute? = null): Int {
        // Both early returns skip the colors lookup entirely. A non-blank name still requires
        // graphicEntity to be loaded.
        val colorName = attr?.color ?: return Color.TRANSPARENT
        if (colorName.isBlank()) return Color.TRANSPARENT
        return FcaApplication.graphicEntity!!.data.colors[colorName].toArgb()
    }

    // An alpha of 0 is treated as "not set" and yields an opaque color
    fun GraphicEntityColor?.toArgb(): Int {
        // Alpha is a fraction. a = 0.5 gives (255 * 0.5).toInt() = 127, so r=200, g=10, b=10
        // becomes argb(127, 200, 10, 10). a = 0.0 gives the opaque rgb(200, 10, 10). toInt
        // truncates any fractional part of the channels rather than rounding.
        this ?: return Color.TRANSPARENT
        val red = this.r
        val green = this.g
        val blue = this.b
        val alpha = this.a
        return if (alpha == 0.0) {
            Color.rgb(red.toInt(), green.toInt(), blue.toInt())
        } else {
            Color.argb((255 * alpha).toInt(), red.toInt(), green.toInt(), blue.toInt())
        }
    }

    fun loadDrawable(drawableName: String, tint: Int = Color.TRANSPARENT): Drawable {
        val context = FcaApplication.getInstance()
        // Looks the name up under a resource type given by DSADF.dsadg in this app's package, and
        // gets 0 when nothing matches.
        val drawableId = context.resources.getIdentifier(
            drawableName,
            DSADF.dsadg("",""),
            context.packageName
        )

        // Unknown or blank names fall back to R.drawable.ic_alert, which is returned untinted.
        if (drawableId == 0 || drawableName.isBlank()) {
            return context.getDrawableCompat(R.drawable.ic_alert)!!
        }

        val baseDrawable = context.getDrawableCompat(drawableId)!!
        val copy = baseDrawable.mutate().constantState!!.newDrawable()
        // Color.TRANSPARENT acts as the no-tint value here, which is why the color resolvers'
        // fallback leaves drawables untinted.
        if (tint != Color.TRANSPARENT) {
            copy.setTint(tint)
        }
        return copy
    }

    fun Float.dpToPx(): Float {
        // Uses the system Resources density rather than the application's, unlike the Int
        // conversions below. For example 4f at density 3.0 gives 12f.
        val density = Resources.getSystem().displayMetrics.density
        return this * density
    }

    /**
     * Rounds up, so 10 dp at density 2.625 is 26.25 px and is returned as 27.
     */
    fun Int.dpToPxCeil(): Int = ceil(
        this * FcaApplication.getInstance().resources.displayMetrics.density).toInt()

    /**
     * The JvmName is needed because this function and the Int.dpToPxCeil extension both compile to
     * dpToPxCeil(int) on this object. The same holds for the two wrappers below.
     */
    @JvmName("dpToPxCeilOf")
    fun dpToPxCeil(dp: Int): Int = dp.dpToPxCeil()

    /**
     * No rounding happens here, so 10 dp at density 2.625 gives 26.25f.
     */
    @JvmName("dpToPxFloatOf")
    fun dpToPxFloat(dp: Int): Float = dp.dpToPxFloat()

    @JvmName("scaleBitmapKeepAspectOf")
    fun scaleBitmapKeepAspect(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap =
        bitmap.scaleBitmapKeepAspect(maxWidth, maxHeight)

    fun Int.dpToPxFloat(): Float = this * FcaApplication.getInstance().resources.displayMetrics.density

    fun Drawable.toBitmap(): Bitmap {
        // A BitmapDrawable that already holds a bitmap gets that bitmap returned directly instead
        // of drawing into a new one.
        if (this is BitmapDrawable && bitmap != null) {
            return bitmap
        }

        // Drawables without a positive intrinsic size get a 1x1 bitmap. setBounds then fits the
        // drawing to whatever size was chosen.
        val bitmap = if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap!!)
        setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
        draw(canvas)
        return bitmap
    }

    fun Bitmap.toCircleBitmap(): Bitmap {
        // The output matches the source size. The circle is centred with radius width / 2, so for
        // a 200x300 bitmap the kept area is a 200-pixel circle and the top and bottom 50 rows
        // become transparent.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val srcRect = Rect(0, 0, width, height)

        paint.isAntiAlias = true
        // Clears the output to fully transparent, so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe

        canvas.drawCircle(
            (width / 2).toFloat(),
            (height / 2).toFloat(),
            (width / 2).toFloat(),
            paint
        )

        // Keep only the source pixels that fall inside the drawn circle
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        // Source and destination rectangles are identical, so the bitmap is drawn 1:1 without
        // scaling.
        canvas.drawBitmap(this, srcRect, srcRect, paint)

        return output
    }

    fun Bitmap.scaleBitmapKeepAspect(maxWidth: Int, maxHeight: Int): Bitmap {
        var width = maxWidth
        var height = maxHeight

        // A non-positive limit returns the receiver itself rather than a new bitmap.
        if (height <= 0 || width <= 0) {
            return this
        }

        // Fits the bitmap inside the box. A 400x200 bitmap (ratio 2.0) in a 300x300 box takes the
        // else branch: height = 300 / 2.0 = 150, giving 300x150. A 100x200 bitmap (ratio 0.5)
        // takes the first branch: width = 300 * 0.5 = 150, giving 150x300. One side always reaches
        // its limit, so smaller bitmaps are enlarged.
        val aspectRatio = this.width.toFloat() / this.height
        if ((width.toFloat() / height.toFloat()) > aspectRatio) {
            width = (height.toFloat() * aspectRatio).toInt()
        } else {
            height = (width.toFloat() / aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(this, width, height, true)
    }

    // Hides the switch while changing its state so the toggle animation is not shown
    fun SwitchCompat.setCheckedSilently(checked: Boolean) {
        // Whatever visibility the switch had, including GONE, is restored right after the state
        // change.
        val originalVisibility = visibility
        visibility = View.INVISIBLE
        isChecked = checked
        visibility = originalVisibility
    }

    fun getIconDrawableByName(modelName: String?): Drawable? {
        // Compares against two DSADF.dsadg values in order, with a third as the fallback name.
        // getIconDrawable from app.util then loads the chosen name.
        val iconName = when (modelName) {
            DSADF.dsadg("","") -> DSADF.dsadg("","")
            DSADF.dsadg("","") -> DSADF.dsadg("","")
            else -> DSADF.dsadg("","")
        }
        return getIconDrawable(iconName)
    }

    fun getIconDrawableForKey(key: String?): Drawable? {
        val iconName = when (key) {
            DSADF.dsadg("","") -> DSADF.dsadg("","")
            DSADF.dsadg("","") -> DSADF.dsadg("","")
            else -> DSADF.dsadg("","")
        }
        return getIconDrawable(iconName)
    }

    fun getNotificationColor(priority: String?): Int {
        // Each branch builds a complete GraphicStyle just to read one color. That resolves every
        // color, the font and a tinted drawable. Any priority matching neither value gets the low
        // color.
        return when (priority) {
            DSADF.dsadg("","") -> getGraphicStyle(DSADF.dsadg("","")).notificationMediumColor
            DSADF.dsadg("","") -> getGraphicStyle(DSADF.dsadg("","")).notificationHighColor
            else -> getGraphicStyle(DSADF.dsadg("","")).notificationLowColor
        }
    }

    fun getDrawableOrNull(context: Context?, resId: Int): Drawable? {
        // A null context gives null without calling ContextCompat.
        return context?.let { ContextCompat.getDrawable(it, resId) }
    }

    fun createStylePaint(usage: String): Paint {
        val graphicStyle = getGraphicStyle(usage)
        val paint = Paint()
        // size is used unconverted as Paint.textSize, which Paint measures in pixels, so no dp or
        // sp scaling happens here.
        paint.textSize = graphicStyle.size.toFloat()
        paint.typeface = graphicStyle.font
        return paint
    }

    fun getColorByKey(key: String): Int {
        // This is the same lookup as getColorByName: an unknown key gives Color.TRANSPARENT.
        return FcaApplication.graphicEntity!!.data.colors[key].toArgb()
    }
}
