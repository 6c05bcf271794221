/*
 * Shows a save-as screen that renames an existing file within its own folder while keeping its
 * extension. The caller passes the path in the "file_path" extra. The name field is prefilled from
 * VZFileUtils.getFileNameFromPath, and the extension is shown separately. Cancel returns
 * RESULT_CANCELED. Done validates the trimmed name, renames the file, and returns RESULT_OK with
 * the new absolute path under "key_new_file", or RESULT_CANCELED if the rename fails.
 */
package com.telvobex.mobility.v2.view.polaris

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.telvobex.mobility.R
import com.telvobex.mobility.framework.VZFileUtils
import com.telvobex.mobility.framework.logger.Log
import com.telvobex.mobility.v2.utility.VZUtilities
import com.telvobex.mobility.v2.view.VZControlHelper
import com.telvobex.mobility.v2.view.material.AbstractVaultActivity

import java.io.File

class PolarisSaveActivity : AbstractVaultActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_polaris_save)

        val ab = supportActionBar
        ab?.setTitle(R.string.save_as)

        // The "file_path" extra must be present and must have a parent folder, because parentFile
        // is dereferenced with no null check.
        val oldFilePath = intent.getStringExtra("file_path")
        val parentFilePath = File(oldFilePath).parentFile.absolutePath
        val oldFileName = VZFileUtils.extractFilenameFrmPath(oldFilePath)
        // The dot is added here, so if getFileExtension returns "pdf", fileExtension becomes
        // ".pdf".
        val fileExtension = "." + VZFileUtils.getFileExtension(oldFileName)

        // The layout must contain all four ids, since each lookup is forced non-null with !!.
        val fileExtView = findViewById<TextView>(R.id.file_extension_text_view)!!
        val newFileNameEdt: EditText = findViewById<EditText>(R.id.filename_edit_text)!!
        val cancelBtn: Button = findViewById<Button>(R.id.cancel_button)!!
        val okBtn: Button = findViewById<Button>(R.id.done_button)!!

        fileExtView.text = fileExtension
        newFileNameEdt.setText(VZFileUtils.getFileNameFromPath(oldFileName))
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val enteredFileName = newFileNameEdt.text.toString().trim()
                // If validation fails, nothing else happens and the screen stays open.
                if (VZUtilities.validateFileNameInput(this@PolarisSaveActivity, enteredFileName)) {
                    // alertDialog is inherited from AbstractVaultActivity.
                    VZControlHelper.dismissAlertIfRunning(alertDialog)
                    // For example, "draft" plus ".pdf" gives "draft.pdf".
                    val newFileName = enteredFileName + fileExtension
                    Log.d(PolarisSaveActivity::class.java.simpleName, "New File Name: $newFileName")
                    // Rename in place (extension kept) and hand the new path back to the caller
                    val oldFile = File(parentFilePath, oldFileName)
                    val newFile = File(parentFilePath, newFileName)
                    // renameTo reports failure by returning false rather than throwing.
                    val hasRenamed = oldFile.renameTo(newFile)
                    Log.d(PolarisSaveActivity::class.java.simpleName, "File Renamed Status: $hasRenamed")
                    // The caller cannot tell a failed rename from a user cancel, because both
                    // return RESULT_CANCELED.
                    if (!hasRenamed) {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                        // Returning here stops the code from going on to set RESULT_OK after
                        // finish.
                        return
                    }
                    // This local intent shadows Activity.intent and only carries the result.
                    val intent = Intent()
                    intent.putExtra("key_new_file", newFile.absolutePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }
}
