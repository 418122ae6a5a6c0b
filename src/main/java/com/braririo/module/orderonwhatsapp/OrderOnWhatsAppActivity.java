/*
 * Collects a name, a model and an address, lets the user pick and crop a photo, and hands all of
 * it to WhatsApp as one share intent. On Android 13 and later, openChooseImage uses the system
 * photo picker, whose result (code 1245) is sent on to the cropper. On older versions it checks a
 * storage permission with Dexter and then opens the cropper directly. Both paths end in
 * onActivityResult, which stores the cropped Uri in selectedUri and shows a preview. The send
 * button checks the fields in order and calls createShareIntent only once a photo Uri is set.
 */
package com.braririo.module.orderonwhatsapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braririo.common.AndroidBug5497Workaround;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.renlatia.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

public final class OrderOnWhatsAppActivity extends AppCompatActivity {
    /**
     * Null until a crop succeeds, and while it is null the send button only shows a toast.
     */
    private Uri selectedUri;
    EditText edtFullName,edtMobileName,edtAddress;
    Button btnChoosePic,btnSendQuery;
    ImageView ivBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_on_whats_app);
        // Any exception from AndroidBug5497Workaround.assistActivity is printed and swallowed, so
        // the views below are still bound.
        try {
            AndroidBug5497Workaround.assistActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivBack=findViewById(R.id.ivBack);
        btnChoosePic=findViewById(R.id.btnChoosePic);
        btnSendQuery=findViewById(R.id.btnSendQuery);
        edtFullName=findViewById(R.id.edtFullName);
        edtMobileName=findViewById(R.id.edtMobileName);
        edtAddress=findViewById(R.id.edtAddress);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnChoosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooseImage();
            }
        });
        btnSendQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first missing value is reported, checked in this order: name, model,
                // address, photo. Editable.toString() does not return null, so only isEmpty
                // matters, and a field holding only spaces passes.
                String TempName = edtFullName.getText().toString();
                if (TempName != null && !TempName.isEmpty()) {
                    String TempMobile = edtMobileName.getText().toString();
                    if(TempMobile != null && !TempMobile.isEmpty())
                    {
                        String TempAddress = edtAddress.getText().toString();
                        if(TempAddress == null || TempAddress.isEmpty())
                        {

                            Toast.makeText(OrderOnWhatsAppActivity.this, "Enter Address", Toast.LENGTH_LONG).show();
                        }
                        else if(getSelectedUri() == null)
                        {
                            Toast.makeText(OrderOnWhatsAppActivity.this, "Please Select Photo", Toast.LENGTH_LONG).show();
                        }
                        else{
                            createShareIntent(getSelectedUri());
                        }


                    }
                    else {
                        Toast.makeText(OrderOnWhatsAppActivity.this, "Enter Mobile Model Name", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(OrderOnWhatsAppActivity.this, "Enter Full Name", Toast.LENGTH_LONG).show();
                }



            }
        });
    }


    public final void createShareIntent(Uri uri) {
        try {
            final Uri finalImageUri;
            String jid   =  "910000000000@s.whatsapp.net";
            // setAction below turns this into ACTION_SEND. setPackage limits it to com.whatsapp,
            // so if that app is missing, startActivity throws and the catch shows the generic
            // toast.
            Intent intent  = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("jid", jid);
            intent.setType("text/plain");
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            // The text is read again from the views. For name A, model B and address C it becomes
            // "Name : A", a blank line, "Model : B", a blank line, "Address : C".
            intent.putExtra(Intent.EXTRA_TEXT, "Name : "+ ((EditText) findViewById(R.id.edtFullName)).getText()+"\n\nModel : "+ ((EditText) findViewById(R.id.edtMobileName)).getText()+"\n\nAddress : "+ ((EditText) findViewById(R.id.edtAddress)).getText());
            // If FileUtils.getPath returns null, no stream is attached and the intent goes out
            // with only the text.
            String PhotoPath = FileUtils.getPath(getApplicationContext(), uri);
            if (PhotoPath != null) {
                File photoFile        = new File(PhotoPath);
                String absolutePath     = photoFile.getAbsolutePath();
                // insertImage copies the file into the media store and returns a content Uri
                // string for the copy, so each send adds one more image there. A null return makes
                // Uri.parse throw, which ends in the catch.
                String insertedImageUrl     = MediaStore.Images.Media.insertImage(this.getContentResolver(), absolutePath, null, null);
                finalImageUri   = Uri.parse(insertedImageUrl);
                intent            = intent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
            }
            // This replaces the earlier text/plain, so the final type is image/jpeg whether or not
            // a stream was attached.
            intent.setType("image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went Wrong !", Toast.LENGTH_LONG).show();
        }
    }


    public final void openChooseImage() {
        // The photo picker needs no storage permission, and its result is cropped in
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES), 1245);
        } else {
            // The cropper opens only if WRITE_EXTERNAL_STORAGE is granted, and its result returns
            // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            Dexter.withContext(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(OrderOnWhatsAppActivity.this);
                    } else {
                        Toast.makeText(OrderOnWhatsAppActivity.this, "Please Allow Permission", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continues at once, so the system prompt appears without any rationale shown
                    // first.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        }
    }


    public final Uri getSelectedUri() {
        return this.selectedUri;
    }

    public final void setSelectedUri(Uri selectedUri) {
        this.selectedUri = selectedUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image picked with the system photo picker: pass it on to the cropper
        if (requestCode == 1245 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
        // The cropper's result, reached from both the picker path and the older-version path.
        // selectedUri changes only on RESULT_OK, so a cancelled crop keeps the previous photo.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                this.selectedUri = result.getUri();
                this.findViewById(R.id.ivCoverPic).setVisibility(View.VISIBLE);
                Glide.with(this).load(this.selectedUri).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) this.findViewById(R.id.ivCoverPic));
            }
        }

        // Called for every request code so that the superclass still receives results it handles.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
