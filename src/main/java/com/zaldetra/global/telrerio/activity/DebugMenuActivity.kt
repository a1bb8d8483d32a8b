/*
 * Runs a debug screen that shows content and style versions, toggles a persisted flag behind a
 * confirmation dialog that then restarts the app, and controls logcat recording. onCreate binds
 * the views and then hands off to setupCmsCodeSwitch and setupLogs. The log controls follow the
 * LogcatRecorder state flows, and log files are shared through FileProvider URIs from getFileUri.
 * State is shared through FcaApplication.flagSet, preferences and the LogcatRecorder singleton.
 */
package com.zaldetra.global.telrerio.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.logcat.LogcatRecorder
import app.banner.createAlertDialog
import app.ui.base.BaseActivity
import app.util.gone
import app.util.isNotBlank
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityDebugMenuBinding
import com.xtn.seapsdk.DSADF
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DebugMenuActivity : BaseActivity() {

    internal lateinit var binding: ActivityDebugMenuBinding
    /**
     * Chooses the restart target after the flag changes. It stays true unless the starting intent
     * carries the extra.
     */
    var launchMainOnRestart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //set the layout and title
        binding = ActivityDebugMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar.toolbarMain)
        // The toolbar background takes the navigation bar color of the graphic style looked up for
        // this screen.
        binding.toolbar.root.setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).navigationBarColor
        )
        // The back arrow and menu icon are hidden, so tapping the title is the only toolbar way
        // back.
        val backArrow = binding.toolbar.toolbarGarageTitleArrow
        backArrow.gone()
        val drawer = binding.toolbar.toolbarIcMenu
        drawer.gone()

        if (intent.hasExtra(DSADF.dsadg("", ""))) {
            launchMainOnRestart = intent.getBooleanExtra(DSADF.dsadg("", ""), true)
        }

        with(binding.toolbar.toolbarTitle) {
            text = context.getString(R.string.debug_menu)
            show()
            setOnClickListener { onBackPressed() }
        }

        // A null entity puts the text " null" into the string, because Kotlin string concatenation
        // turns null into "null".
        binding.cmsVersionText.text =
            getString(R.string.cms_version, " " + FcaApplication.stringEntity?.version)
        binding.stylesVersionText.text =
            getString(R.string.style_version, " " + FcaApplication.graphicEntity?.version)

        // The switch state is set before the listener is attached, so restoring the saved value
        // does not open the confirmation dialog.
        binding.cmsCodeViewSwitch.isChecked = FcaApplication.flagSet
        setupCmsCodeSwitch()
        binding.openMaterialBtn.setOnClickListener { openMaterialActivity() }

        setupLogs()

        binding.fakeSuccessfulMilestoneButton.setOnClickListener {
            FcaApplication.repository.fakeSuccessfulMilestone()
        }
        binding.clearPreferencesButton.setOnClickListener {
            FcaApplication.repository.clearPreferences()
        }
    }

    private fun setupCmsCodeSwitch() {
        // Every toggle opens a dialog that cannot be dismissed, and flag is the new checked state.
        // Cancel detaches the listener, sets the switch back to !flag and attaches the listener
        // again, so the revert does not reopen the dialog. OK saves flag, reloads flagSet from
        // preferences and restarts.
        binding.cmsCodeViewSwitch.setOnCheckedChangeListener { _, flag ->
            createAlertDialog(
                context = this,
                title = DSADF.dsadg("", ""),
                message = getString(R.string.debug_cms_code_ask),
                positiveText = getString(R.string.ok),
                negativeText = getString(R.string.cancel),
                positiveAction = { _, _ ->
                    PrefsHelper.putValue(PrefsHelper.getDefaultPreferences(), DSADF.dsadg("", ""), flag)
                    FcaApplication.flagSet =
                        PrefsHelper.getPreferences(this).getBoolean(DSADF.dsadg("", ""), false)

                    val intent = if (launchMainOnRestart) {
                        Intent(this@DebugMenuActivity, MainActivity::class.java)
                    } else {
                        // getLaunchIntentForPackage can return null, and then intent?.apply skips
                        // the restart entirely.
                        baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
                    }
                    intent?.apply {
                        // NEW_TASK together with CLEAR_TASK removes the current task, so the app
                        // starts over from the chosen activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                },
                negativeAction = { _, _ ->
                    binding.cmsCodeViewSwitch.setOnCheckedChangeListener(null)
                    binding.cmsCodeViewSwitch.isChecked = !flag
                    setupCmsCodeSwitch()
                },
                icon = 0,
                cancelable = false
            ).show()
        }
    }

    private fun openMaterialActivity() {
        startActivity(Intent(this, MaterialActivity::class.java))
    }

    private fun setupLogs() {
        // Every running emission replaces the button's label and click listener. For example, true
        // shows the stop text and wires stopLogging.
        lifecycleScope.launchWhenResumed {
            LogcatRecorder.running.collect { running ->
                with(binding.btnLogStartStop) {
                    if (running) {
                        text = getString(R.string.debug_btn_log_stop)
                        setOnClickListener { LogcatRecorder.stopLogging() }
                    } else {
                        text = getString(R.string.debug_btn_log_start)
                        setOnClickListener { LogcatRecorder.startLogging() }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Enables sharing whenever a file name exists, regardless of whether recording is
                // running.
                LogcatRecorder.fileName.collect { name ->
                    binding.btnShareLastLog.isEnabled = name != null
                }
            }
        }

        // If there is no log file, the URI is null and the click does nothing. The email subject
        // joins the file name without extension and the device info.
        binding.btnShareLastLog.setOnClickListener {
            val file = LogcatRecorder.logFile
            val uri = getFileUri(file)

            if (uri != null) {
                lifecycleScope.launch {
                    val logName = file?.nameWithoutExtension
                    sendLogEmail(uri, "FULL_LOG - $logName - [${buildDeviceInfo()}]")
                }
            }
        }

        // Sharing the last log is only possible when a log file exists and logging is stopped
        lifecycleScope.launchWhenResumed {
            // combine emits with the latest value of both flows whenever either one changes. For
            // example, name "a" with running true gives false, and the button is disabled.
            combine(
                LogcatRecorder.fileName,
                LogcatRecorder.running
            ) { name, running ->
                name.isNotBlank() && !running
            }.collect {
                binding.btnShareLastLog.isEnabled = it
            }
        }

        // Shows 0 until logFiles emits for the first time.
        binding.textviewAllLogsAmount.text = getString(R.string.debug_all_logs_amount, 0)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emitted list updates the count and rebinds both click listeners, so they
                // act on the current list. Three files show 3 and enable both buttons, and an
                // empty list disables them. launchIn(this) ties this collection to the STARTED
                // window.
                LogcatRecorder.logFiles.onEach { logs ->
                    binding.textviewAllLogsAmount.text =
                        getString(R.string.debug_all_logs_amount, logs.size)

                    binding.btnShareAllLogs.isEnabled = logs.isNotEmpty()
                    binding.btnShareAllLogs.setOnClickListener {
                        lifecycleScope.launch {
                            // mapNotNull drops any file that yields no URI, so fewer attachments
                            // than the count can be shared.
                            val logUris = logs.mapNotNull { getFileUri(it) }
                            val logName = LogcatRecorder.prefix
                            shareLogFiles(logUris, "FULL_LOG - $logName - [${buildDeviceInfo()}]")
                        }
                    }

                    binding.btnClearAllLogs.isEnabled = logs.isNotEmpty()
                    binding.btnClearAllLogs.setOnClickListener {
                        lifecycleScope.launch {
                            LogcatRecorder.clearLogs()
                        }
                    }
                }.launchIn(this)
            }
        }
    }

    /**
     * A null file returns null without calling FileProvider. The authority must match a provider
     * declared for this package.
     */
    private fun getFileUri(file: File?): Uri? {
        return file?.let {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", it)
        }
    }

    companion object
}
