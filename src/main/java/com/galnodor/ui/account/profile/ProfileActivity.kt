package com.galnodor.ui.account.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import com.galnodor.binding.ProfileBinding
import com.galnodor.core.ClientManager
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.profile.ProfilePresenter.User
import com.galnodor.ui.account.singup.SignUpPresenter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.gone
import com.galnodor.utils.visible
import com.google.android.material.textfield.TextInputLayout
import com.mobapps.client.fly.R
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.launch

/**
 * The passenger's profile: each field is edited in place (its flipper's second child) and saved
 * alone; the photo comes from the photo screen.
 */
class ProfileActivity : BaseActivity(), ProfileView {

    private lateinit var binding: ProfileBinding
    private lateinit var presenter: ProfilePresenter
    private var birthdate: Date? = null
    private val pictureFile: File get() = File(cacheDir, "profile_camera.jpg")
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    override val context: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val client = ClientManager.getCurrentClient() ?: run {
            finish()
            return
        }
        presenter = ProfilePresenter(client, this)
        initViews()
        binding.containerLoadingProfile.visible()
        presenter.launch {
            presenter.loadUserProfile()
            runOnUiThread { binding.containerLoadingProfile.gone() }
        }
        client.picture?.url?.let { loadPicture(it) }
    }

    private fun fields(): List<Triple<ViewFlipper, Int, Triple<AppCompatImageView, AppCompatImageView, AppCompatImageView>>> =
        with(binding) {
            listOf(
                Triple(nameLayout, R.id.txtLayoutName, Triple(nameIconEdit, nameIconConfirm, nameIconCancel)),
                Triple(phoneLayout, R.id.txtLayoutPhone, Triple(phoneIconEdit, phoneIconConfirm, phoneIconCancel)),
                Triple(emailLayout, R.id.txtLayoutEmail, Triple(emailIconEdit, emailIconConfirm, emailIconCancel)),
                Triple(genderLayout, R.id.txtLayoutGenders, Triple(genderIconEdit, genderIconConfirm, genderIconCancel)),
                Triple(birthdateLayout, R.id.txtLayoutBirthdate, Triple(birthdateIconEdit, birthdateIconConfirm, birthdateIconCancel)),
                Triple(phoneVisibilityLayout, R.id.txtLayoutPhoneVisible, Triple(phoneVisibleIconEdit, phoneVisibleIconConfirm, phoneVisibleIconCancel))
            )
        }

    private fun initViews() = with(binding) {
        txtVersionName.text = getString(R.string.app_name) + " " + packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        moreProfileButton.gone()
        txtInputGenders.setAdapter(ArrayAdapter(this@ProfileActivity, android.R.layout.simple_list_item_1, SignUpPresenter.genders))
        txtInputPhoneVisible.setAdapter(
            ArrayAdapter(
                this@ProfileActivity, android.R.layout.simple_list_item_1,
                listOf(getString(R.string.activity_profile_phone_visible), getString(R.string.activity_profile_phone_hidden))
            )
        )
        txtInputBirthdate.isFocusable = false
        txtInputBirthdate.setOnClickListener { pickBirthdate() }
        fields().forEach { (flipper, field, icons) ->
            val (edit, confirm, cancel) = icons
            edit.setOnClickListener { flipper.displayedChild = 1 }
            cancel.setOnClickListener {
                findViewById<TextInputLayout>(field).isErrorEnabled = false
                flipper.displayedChild = 0
            }
            confirm.setOnClickListener {
                val value = findViewById<TextInputLayout>(field).editText?.text?.toString()
                presenter.launch { presenter.checkField(field, value, birthdate) }
            }
        }
        takePhotoIcon.setOnClickListener {
            startActivityForResult(Intent(this@ProfileActivity, PhotoActivity::class.java), PHOTO_REQUEST_CODE)
        }
        backProfileButton.setOnClickListener { presenter.quit(false) }
        moreProfileButton.setOnClickListener { presenter.quit(true) }
    }

    private fun pickBirthdate() {
        val calendar = Calendar.getInstance().apply { birthdate?.let { time = it } }
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            birthdate = calendar.time
            binding.txtInputBirthdate.setText(dateFormat.format(calendar.time))
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }

    private fun loadPicture(url: String) {
        thread {
            try {
                val bytes = URL(url).openStream().use { it.readBytes() }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { runOnUiThread { binding.profilePhoto.setImageBitmap(it) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PHOTO_REQUEST_CODE) return
        val bytes = data?.getByteArrayExtra("result")
        if (resultCode == Activity.RESULT_OK && bytes != null) {
            pictureFile.writeBytes(bytes)
            presenter.launch { presenter.changePicture(ImageSource.CAMERA.path, pictureFile) }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            showMessage(R.string.activity_profile_photo_error)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = presenter.quit(false)

    override fun applyUser(user: User) = with(binding) {
        userName.text = user.name
        nameText.text = user.name
        txtInputName.setText(user.name)
        phoneText.text = user.phone
        txtInputPhone.setText(user.phone)
        emailText.text = user.email
        txtInputEmail.setText(user.email)
        genderText.text = user.gender
        txtInputGenders.setText(user.gender, false)
        birthdate = user.birthday
        birthdateText.text = user.birthday?.let { dateFormat.format(it) } ?: "-"
        txtInputBirthdate.setText(user.birthday?.let { dateFormat.format(it) })
        val visibility = getString(if (user.phoneVisible) R.string.activity_profile_phone_visible else R.string.activity_profile_phone_hidden)
        phoneVisibilityText.text = visibility
        txtInputPhoneVisible.setText(visibility, false)
    }

    override fun showUpdatedField(field: Int) {
        val layout = findViewById<TextInputLayout>(field)
        layout.isErrorEnabled = false
        val value = layout.editText?.text?.toString().orEmpty()
        with(binding) {
            when (field) {
                R.id.txtLayoutName -> { nameText.text = value; userName.text = value }
                R.id.txtLayoutPhone -> phoneText.text = value
                R.id.txtLayoutEmail -> emailText.text = value
                R.id.txtLayoutGenders -> genderText.text = SignUpPresenter.mapGender(value)
                R.id.txtLayoutBirthdate -> birthdateText.text = value
                R.id.txtLayoutPhoneVisible -> phoneVisibilityText.text = value
            }
        }
        fields().firstOrNull { it.second == field }?.first?.displayedChild = 0
    }

    override fun showFieldError(field: Int, message: Int) {
        findViewById<TextInputLayout>(field)?.error = getString(message)
    }

    override fun setPhone(phone: String) {
        binding.phoneText.text = phone
        binding.phoneLayout.displayedChild = 0
    }

    override fun showPhoneChanged(phone: String) {
        binding.phoneText.text = phone
        showToastText(getString(R.string.activity_profile_phone_changed, phone))
    }

    private fun showToastText(text: String) =
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_LONG).show()

    override fun showProfileChanged() = binding.moreProfileButton.visible()

    override fun hideProfileChanged() = binding.moreProfileButton.gone()

    override fun showProfileChangedQuestion() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(R.string.activity_profile_changed_question)
            .setPositiveButton(R.string.master_ok) { _, _ -> presenter.resetProfileChanges() }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    override fun showUnsavedInformationDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(R.string.activity_profile_unsaved_message)
            .setPositiveButton(R.string.master_ok) { _, _ -> finish() }
            .setNegativeButton(R.string.label_cancel, null)
            .show()
    }

    override fun showPicture() {
        BitmapFactory.decodeFile(pictureFile.absolutePath)?.let { binding.profilePhoto.setImageBitmap(it) }
    }

    companion object {
        private const val PHOTO_REQUEST_CODE = 1
    }
}
