/*
 * Shows and edits the signed-in user's profile against a server, using AsyncTaskProfile for every
 * request and taking each answer back in taskResult, keyed by a task name. On creation it copies
 * the stored user id, name and email into MyApplication, then requests the profile and fills the
 * form from the JSON reply. Tapping the picture opens an image picker, and the chosen image is
 * scaled and JPEG-encoded into imageByte. Save checks the fields on the device and, only if all
 * pass, posts them with any image bytes as a multipart form. Each request opens a "Please wait"
 * dialog held in dlg, which taskResult closes when the answer arrives.
 */
package com.zenrivik.aios_scicomm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TaskDelegate so AsyncTaskProfile can call taskResult; the task name given to each
 * AsyncTaskProfile ("GetProfile" or "PostProfile") tells taskResult which request finished.
 */
public class ProfileActivity extends AppCompatActivity implements TaskDelegate {
    private ImageView imgProfile;
    private EditText txtPrefix, txtName, txtLastName, txtDD, txtMM, txtYear;
    private EditText txtAddress1, txtAddress2, txtAddress3, txtCity, txtState, txtCountry, txtPinCode, txtPhoneOffice, txtPhoneResidence, txtISD, txtMobile, txtEmail;
    private Button btnSave;
    /**
     * The private "MyPref" store; it is read by loadDataFromLocal and also handed to each
     * AsyncTaskProfile.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Helper helper = new Helper();
    AlertDialog.Builder builder;
    /**
     * Holds the most recently created wait dialog; each request replaces it, and taskResult
     * dismisses whichever one is current.
     */
    AlertDialog dlg;
    /**
     * Request code that lets onActivityResult match the picker's answer to the request started by
     * a tap on the picture.
     */
    Integer PICK_IMAGE_REQUEST = 2;
    /**
     * JPEG bytes to upload as the profile picture; null until a picture is picked or the
     * "ImageSet" result fills it, and while null no file part is sent.
     */
    private byte[] imageByte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // One builder serves every wait dialog; its message and cancelable flag are set again
        // before each create call.
        builder = new AlertDialog.Builder(this);
        setTitle("Profile");
        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();

        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPrefix = (EditText) findViewById(R.id.txtPrefix);
        txtName = (EditText) findViewById(R.id.txtName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtDD = (EditText) findViewById(R.id.txtDD);
        txtMM = (EditText) findViewById(R.id.txtMM);
        txtYear = (EditText) findViewById(R.id.txtYear);
        txtAddress1 = (EditText) findViewById(R.id.txtAddress1);
        txtAddress2 = (EditText) findViewById(R.id.txtAddress2);
        txtAddress3 = (EditText) findViewById(R.id.txtAddress3);
        txtCity = (EditText) findViewById(R.id.txtCity);
        txtState = (EditText) findViewById(R.id.txtState);
        txtCountry = (EditText) findViewById(R.id.txtCountry);
        txtPinCode = (EditText) findViewById(R.id.txtPinCode);
        txtPhoneOffice = (EditText) findViewById(R.id.txtPhoneOffice);
        txtPhoneResidence = (EditText) findViewById(R.id.txtPhoneResidence);
        txtISD = (EditText) findViewById(R.id.txtISD);
        txtMobile = (EditText) findViewById(R.id.txtMobile);
        btnSave = (Button) findViewById(R.id.btnSave);
        // Must come before loaddata, because the GetProfile query is built from
        // MyApplication.UserId, which this call restores from preferences.
        loadDataFromLocal();
        loaddata();
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The wait dialog cannot be cancelled by the user; it is closed either when
                    // validation fails below or by taskResult once the server answers.
                    builder.setMessage("Please wait...");
                    builder.setCancelable(false);
                    dlg = builder.create();
                    dlg.show();
                    // Every field is trimmed, so a field holding only spaces counts as empty in
                    // the checks below.
                    String Email = txtEmail.getText().toString().trim();
                    String Prefix = txtPrefix.getText().toString().trim();
                    String Name = txtName.getText().toString().trim();
                    String SurName = txtLastName.getText().toString().trim();
                    String DOBYear = txtYear.getText().toString().trim();
                    String DOBMonth = txtMM.getText().toString().trim();
                    String DOBDay = txtDD.getText().toString().trim();
                    String Address1 = txtAddress1.getText().toString().trim();
                    String Address2 = txtAddress2.getText().toString().trim();
                    String Address3 = txtAddress3.getText().toString().trim();
                    String City = txtCity.getText().toString().trim();
                    String Country = txtCountry.getText().toString().trim();
                    String State = txtState.getText().toString().trim();
                    String PinCode = txtPinCode.getText().toString().trim();
                    String ISD = txtISD.getText().toString().trim();
                    String Mobile = txtMobile.getText().toString().trim();
                    String Residence = txtPhoneResidence.getText().toString().trim();
                    String Office = txtPhoneOffice.getText().toString().trim();

                    String msg = "";
                    if (!helper.isValidEmail(Email)) {
                        msg += "Please,Enter a valid Email Id\n";
                    }
                    if (Prefix.isEmpty()) {
                        msg += "Please, Enter Prefix\n";
                    }
                    if (Name.isEmpty()) {
                        msg += "Please, Enter an Author name\n";
                    }
                    if (Address1.isEmpty()) {
                        msg += "Please, Enter Address Line 1\n";
                    }
                    if (City.isEmpty()) {
                        msg += "Please, Enter city name\n";
                    }
                    if (State.isEmpty()) {
                        msg += "Please, Enter state\n";
                    }
                    if (PinCode.isEmpty()) {
                        msg += "Please, Enter pincode\n";
                    }
                    if (ISD.isEmpty()) {
                        msg += "Please, Enter ISD Code\n";
                    }
                    if (Mobile.isEmpty()) {
                        msg += "Please, Enter Mobile number\n";
                    } else if (!helper.isValidMobile(Mobile)) {
                        msg += "Mobile number should be 10 digits\n";
                    }

                    // The wait dialog is closed before the alert, since no request is sent in this
                    // case and taskResult will not run to close it.
                    if (!msg.isEmpty()) {
                        dlg.dismiss();
                        new AlertDialog.Builder(ProfileActivity.this)
                                .setTitle("Alert")
                                .setMessage(msg)
                                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                    }

                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else {

                        // Builds the POST body as a browser-compatible multipart form, one part
                        // per field.
                        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                        try {

                            entity.addPart("APIKey", new StringBody(MyApplication.api_key.toString()));
                            entity.addPart("user_id", new StringBody(MyApplication.UserId.toString()));
                            entity.addPart("prefix", new StringBody(Prefix.toString()));
                            entity.addPart("name", new StringBody(Name.toString()));
                            entity.addPart("sur_name", new StringBody(SurName.toString()));
                            // The date is sent as day/month/year joined by slashes, e.g. 05, 07
                            // and 1990 become "05/07/1990"; with all three fields empty the value
                            // is "//".
                            entity.addPart("dob", new StringBody(DOBDay + "/" + DOBMonth + "/" + DOBYear));
                            entity.addPart("address1", new StringBody(Address1.toString()));
                            entity.addPart("address2", new StringBody(Address2.toString()));

                            entity.addPart("address3", new StringBody(Address3.toString()));
                            entity.addPart("city", new StringBody(City.toString()));
                            entity.addPart("state", new StringBody(State.toString()));
                            entity.addPart("pincode", new StringBody(PinCode.toString()));

                            entity.addPart("country", new StringBody(Country.toString()));
                            entity.addPart("mobile_isd_code", new StringBody(ISD.toString()));
                            entity.addPart("mobile", new StringBody(Mobile.toString()));
                            entity.addPart("email", new StringBody(Email.toString()));

                            entity.addPart("phone_home", new StringBody(Residence.toString()));
                            entity.addPart("phone_office", new StringBody(Office.toString()));
                            // The file part is added only when image bytes exist; its type and
                            // name match the JPEG encoding used in onActivityResult and the
                            // "ImageSet" branch.
                            if (imageByte != null)
                                entity.addPart("fileProfile", new ByteArrayBody(imageByte,
                                        "image/jpeg", "profile.jpg"));


                        } catch (UnsupportedEncodingException e) {

                            // If a StringBody throws here, the parts added before it stay in the
                            // entity and the request below is still sent.
                            e.printStackTrace();
                        }

                        // AsyncTaskProfile reports back under "PostProfile"; "UpdateProfile" is
                        // passed as the first execute argument, just as loaddata passes its query
                        // string there.
                        AsyncTaskProfile at = new AsyncTaskProfile(pref, ProfileActivity.this, entity, "PostProfile");
                        at.execute(new String[]{"UpdateProfile", null});

                    }

                } catch (Exception e) {
                    e.printStackTrace();


                }

            }

        });
    }

    /**
     * Restores the session only when a non-empty email is stored; otherwise MyApplication keeps
     * its current values. A missing UserId reads as 0 and a missing Name as null.
     */
    private void loadDataFromLocal() {
        if (!pref.getString("email", "").isEmpty()) {
            try {
                MyApplication.UserId = pref.getInt("UserId", 0);
                MyApplication.Name = pref.getString("Name", null);
                MyApplication.email = pref.getString("email", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the profile with an empty entity because the API key and user id travel in the query
     * string, e.g. user 42 gives "GetProfile?APIKey=…&user_id=42". Any exception here is caught
     * and ignored.
     */
    private void loaddata() {
        try {

            builder.setMessage("Please wait...");
            builder.setCancelable(false);
            dlg = builder.create();
            dlg.show();
            String query = "GetProfile?APIKey=" + MyApplication.api_key + "&user_id=" + MyApplication.UserId.toString();
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            AsyncTaskProfile at = new AsyncTaskProfile(pref, this, entity, "GetProfile");
            at.execute(new String[]{query, null});
        } catch (Exception e) {

        }
    }

    /**
     * Sets the global MyApplication.isOnline flag as well as returning it; taskResult decides what
     * to do from that flag. getActiveNetworkInfo returns null when no network is active, which
     * counts as offline.
     */
    private Boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            MyApplication.isOnline = true;
            return true;
        }
        MyApplication.isOnline = false;
        return false;
    }

    /**
     * Dispatches on taskName, but only while MyApplication.isOnline is true; otherwise it just
     * closes the wait dialog and shows an offline toast. An unknown task name does nothing but
     * close the dialog.
     */
    @Override
    public void taskResult(String taskName, final String jsonStr, String MethodName) {
        if (MyApplication.isOnline) {
            if (taskName.equals("GetProfile")) {
                try {
                    // Each get throws a JSONException if its key is missing, which skips every
                    // field update below and goes to the catch. A JSON null turns into the text
                    // "null" through toString, which is why the checks below compare against
                    // "NULL".
                    JSONObject profileObject = new JSONObject(jsonStr);

                    String path = profileObject.get("path").toString();
                    String eid = profileObject.get("email").toString();
                    String prefix = profileObject.get("prefix").toString();
                    String name = profileObject.get("name").toString();
                    String sur_name = profileObject.get("sur_name").toString();
                    String dob = profileObject.get("dob").toString();
                    String address1 = profileObject.get("address1").toString();
                    String address2 = profileObject.get("address2").toString();
                    String address3 = profileObject.get("address3").toString();
                    String city = profileObject.get("city").toString();
                    String country = profileObject.get("country").toString();
                    String state = profileObject.get("state").toString();
                    String pincode = profileObject.get("pincode").toString();
                    String mobile_isd_code = profileObject.get("mobile_isd_code").toString();
                    String mobile = profileObject.get("mobile").toString();
                    String phone_home = profileObject.get("phone_home").toString();
                    String phone_office = profileObject.get("phone_office").toString();

                    // A usable path is relative and is appended to MyApplication.files_url;
                    // ImageLoadTask loads the picture into imgProfile. A blank or "null" path
                    // shows the placeholder drawable instead.
                    if (path != null && !path.trim().isEmpty() && !path.trim().toUpperCase().equals("NULL")) {
                        String profilePicPath = MyApplication.files_url + path;
                        new ImageLoadTask(ProfileActivity.this, profilePicPath, imgProfile).execute();
                    } else {
                        imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.undefined));
                    }


                    // The comparison upper-cases the value first, so "null", "Null" and "NULL" all
                    // clear the field rather than showing the word.
                    if (!eid.toUpperCase().equals("NULL")) {
                        txtEmail.setText(eid);
                    } else {
                        txtEmail.setText("");
                    }
                    if (!prefix.toUpperCase().equals("NULL")) {
                        txtPrefix.setText(prefix);
                    } else {
                        txtPrefix.setText("");
                    }
                    if (!name.toUpperCase().equals("NULL")) {
                        txtName.setText(name);
                    } else {
                        txtName.setText("");
                    }
                    if (!sur_name.toUpperCase().equals("NULL")) {
                        txtLastName.setText(sur_name);
                    } else {
                        txtLastName.setText("");
                    }
                    // The server date is read as yyyy-MM-dd and split into three fields, e.g.
                    // "1990-07-05" gives "05", "07" and "1990". When the date is blank or "null",
                    // the three fields keep whatever they held.
                    if (dob != null && !dob.trim().isEmpty() && !dob.trim().toUpperCase().equals("NULL")) {
                        txtDD.setText(helper.stringToStringDate(dob, "yyyy-MM-dd", "dd"));
                        txtMM.setText(helper.stringToStringDate(dob, "yyyy-MM-dd", "MM"));
                        txtYear.setText(helper.stringToStringDate(dob, "yyyy-MM-dd", "yyyy"));
                    }


                    if (!address1.toUpperCase().equals("NULL")) {
                        txtAddress1.setText(address1);
                    } else {
                        txtAddress1.setText("");
                    }
                    if (!address2.toUpperCase().equals("NULL")) {
                        txtAddress2.setText(address2);
                    } else {
                        txtAddress2.setText("");
                    }
                    if (!address3.toUpperCase().equals("NULL")) {
                        txtAddress3.setText(address3);
                    } else {
                        txtAddress3.setText("");
                    }
                    if (!city.toUpperCase().equals("NULL")) {
                        txtCity.setText(city);
                    } else {
                        txtCity.setText("");
                    }
                    if (!state.toUpperCase().equals("NULL")) {
                        txtState.setText(state);
                    } else {
                        txtState.setText("");
                    }
                    if (!country.toUpperCase().equals("NULL")) {
                        txtCountry.setText(country);
                    } else {
                        txtCountry.setText("");
                    }
                    if (!country.toUpperCase().equals("NULL")) {
                        txtCountry.setText(country);
                    } else {
                        txtCountry.setText("");
                    }
                    if (!pincode.toUpperCase().equals("NULL")) {
                        txtPinCode.setText(pincode);
                    } else {
                        txtPinCode.setText("");
                    }
                    if (!phone_office.toUpperCase().equals("NULL")) {
                        txtPhoneOffice.setText(phone_office);
                    } else {
                        txtPhoneOffice.setText("");
                    }
                    if (!phone_home.toUpperCase().equals("NULL")) {
                        txtPhoneResidence.setText(phone_home);
                    } else {
                        txtPhoneResidence.setText("");
                    }
                    if (!mobile_isd_code.toUpperCase().equals("NULL")) {
                        txtISD.setText(mobile_isd_code);
                    } else {
                        txtISD.setText("");
                    }
                    if (!mobile.toUpperCase().equals("NULL")) {
                        txtMobile.setText(mobile);
                    } else {
                        txtMobile.setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (taskName.equals("ImageSet")) {
                // Re-encodes whatever bitmap imgProfile now shows at JPEG quality 70, the same
                // setting used for picked images, so a later save uploads that picture. The cast
                // requires the view to hold a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) imgProfile.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                imageByte = stream.toByteArray();
            } else if (taskName.equals("PostProfile")) {
                try {
                    // The reply must be a JSON array of objects, each with a "msg" code; each
                    // known code adds its text, and unknown codes add nothing. For example
                    // [{"msg":"ERR__REQ_CITY"},{"msg":"ERR__REQ_STATE"}] gives two lines. An empty
                    // array shows no alert.
                    JSONArray postProfileMsg = new JSONArray(jsonStr);
                    if (postProfileMsg.length() > 0) {
                        String msg = "";
                        for (int i = 0; i < postProfileMsg.length(); i++) {
                            String requestStatus = postProfileMsg.getJSONObject(i).get("msg").toString();
                            if (requestStatus.equals("SUCCESS")) {
                                msg += "Profile Update Successfully";
                            }
                            if (requestStatus.equals("ERR__REQ_PREFIX")) {
                                msg += "Please, Enter Prefix\n";
                            }
                            if (requestStatus.equals("ERR__REQ_NAME")) {
                                msg += "Please, Enter an Author name\n";
                            }
                            if (requestStatus.equals("ERR__REQ_ADDRESS1")) {
                                msg += "Please, Enter Address Line 1\n";
                            }
                            if (requestStatus.equals("ERR__REQ_CITY")) {
                                msg += "Please, Enter City\n";
                            }
                            if (requestStatus.equals("ERR__REQ_STATE")) {
                                msg += "Please, Enter State\n";
                            }
                            if (requestStatus.equals("ERR__REQ_PINCODE")) {
                                msg += "Please, Enter a Valid Pincode\n";
                            }

                            if (requestStatus.equals("ERR__REQ_ISD_CODE")) {
                                msg += "Please, Enter ISD Code\n";
                            }
                            if (requestStatus.equals("ERR__REQ_MOBILE")) {
                                msg += "Please, Enter a valid Mobile number\n";
                            }
                            if (requestStatus.equals("ERR__REQ_EMAIL")) {
                                msg += "Please,Enter a valid Email Id\n";
                            }
                            if (requestStatus.equals("ERR_EMAIL_EXISTS")) {
                                msg += "Sorry! Email id already registered with us. You cannot register twice.\n";
                            }
                            if (requestStatus.equals("ERR_GENERAL")) {
                                msg += "Problem occured while processing your request. Please try after sometimes\n";
                            }
                        }
                        // One alert shows the messages of all the array's elements.
                        new AlertDialog.Builder(this)
                                    .setTitle("Alert")
                                    .setMessage(msg)
                                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                    }
                } catch (Exception e) {

                    // Reached when the reply is not a JSON array or an element lacks "msg"; the
                    // user sees a toast instead of an alert.
                    Toast.makeText(this, "Server Error", Toast.LENGTH_LONG).show();

                }
            }

            // The wait dialog is closed after every online result, whichever branch ran.
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
        } else {
            // The offline path closes the dialog too, so the user is never left behind a dialog
            // that cannot be cancelled.
            if (dlg.isShowing()) {
                dlg.dismiss();
            }
            Toast.makeText(this, "You are offline. Check your internet connectivity.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on this activity's picker request, a successful result and a returned content
        // URI; a cancelled pick leaves imageByte and the preview unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Decodes the whole image at full size before scaling; an IOException is printed
                // and nothing changes.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                // Scaling before compression keeps the upload at most 1000 px wide.
                bitmap = ConvertSize(bitmap);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70  , stream);
                imageByte = stream.toByteArray();
                // The preview shows the scaled bitmap, the same pixels that were encoded into
                // imageByte.
                imgProfile.setImageBitmap(bitmap);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    // Scales wide images down to a width of 1000 px, keeping the aspect ratio.
    public Bitmap ConvertSize(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (w > 1000) {
            // The multiply is done in long so h*1000 cannot overflow int for very tall images.
            // Example: 4000×3000 gives h = 3000*1000/4000 = 750. Math.max keeps at least 1 px for
            // thin strips, e.g. 5000×3 would compute 0 and becomes 1.
            h = Math.max(1, (int) ((long) h * 1000 / w));
            w = 1000;
            // The false filter flag asks for scaling without bilinear filtering.
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        }

        // Images 1000 px wide or less come back as the same object, whatever their height.
        return bitmap;
    }
}
