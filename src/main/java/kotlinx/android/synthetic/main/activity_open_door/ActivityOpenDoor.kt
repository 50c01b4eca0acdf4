// What the Kotlin Android Extensions plugin generated for layout activity_open_door (the plugin no longer exists):
// the views of that layout that OpenDoorActivity uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.activity_open_door

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.pro.R

/**
 * Each getter looks its view up anew on every read, and !! turns a missing id into a
 * NullPointerException. These are valid only while activity_open_door is the content view. Keep a
 * local val when one view is used several times in a row.
 */
val Activity.button_bluetooth: RadioButton get() = findViewById<RadioButton>(R.id.button_bluetooth)!!
val Activity.button_pwd: RadioButton get() = findViewById<RadioButton>(R.id.button_pwd)!!
val Activity.button_qrcode: RadioButton get() = findViewById<RadioButton>(R.id.button_qrcode)!!
val Activity.button_wave: RadioButton get() = findViewById<RadioButton>(R.id.button_wave)!!
val Activity.dynamic_password_box: View get() = findViewById<View>(R.id.dynamic_password_box)!!
/**
 * A property typed as plain View exposes only View members. Setting text or an image needs a
 * widget-typed property such as text_tips or image_content.
 */
val Activity.image_arrow: View get() = findViewById<View>(R.id.image_arrow)!!
val Activity.image_content: ImageView get() = findViewById<ImageView>(R.id.image_content)!!
val Activity.image_get_failed: ImageView get() = findViewById<ImageView>(R.id.image_get_failed)!!
val Activity.image_refresh: View get() = findViewById<View>(R.id.image_refresh)!!
/**
 * image_wave comes typed as LottieAnimationView, so its animation calls need no cast.
 */
val Activity.image_wave: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.image_wave)!!
val Activity.layout_pass: View get() = findViewById<View>(R.id.layout_pass)!!
/**
 * ShadowLayout is the app's own widget. The view under this id must be of that class in the
 * layout, or the read fails with ClassCastException.
 */
val Activity.layout_set_default: ShadowLayout get() = findViewById<ShadowLayout>(R.id.layout_set_default)!!
val Activity.pass_type_group: RadioGroup get() = findViewById<RadioGroup>(R.id.pass_type_group)!!
val Activity.space: View get() = findViewById<View>(R.id.space)!!
val Activity.text_apartment: TextView get() = findViewById<TextView>(R.id.text_apartment)!!
val Activity.text_dynamic_password: View get() = findViewById<View>(R.id.text_dynamic_password)!!
val Activity.text_dynamic_password_number: TextView get() = findViewById<TextView>(R.id.text_dynamic_password_number)!!
val Activity.text_notice: View get() = findViewById<View>(R.id.text_notice)!!
val Activity.text_refresh: View get() = findViewById<View>(R.id.text_refresh)!!
val Activity.text_set_default: TextView get() = findViewById<TextView>(R.id.text_set_default)!!
val Activity.text_tips: TextView get() = findViewById<TextView>(R.id.text_tips)!!
val Activity.text_validity: View get() = findViewById<View>(R.id.text_validity)!!
val Activity.text_validity_period: TextView get() = findViewById<TextView>(R.id.text_validity_period)!!
