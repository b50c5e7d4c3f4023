package com.apps.hp.FancySticker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.apps.hp.FancySticker.database.DBHelper;
import com.apps.hp.FancySticker.model.subCatagorydata;
import com.apps.hp.FancySticker.utils.GlobalClass;
import com.apps.hp.FancySticker.utils.IabUtils;
import com.apps.hp.FancySticker.utils.ImageAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the stickers of one category, read from the local table "tbl_sticker", in a grid; tapping
 * a sticker shares it as an image, sometimes after an interstitial ad.
 */
public class GridviewActivity extends AppCompatActivity {
    ArrayList<subCatagorydata> stickers = new ArrayList<subCatagorydata>();
    subCatagorydata currentSticker;
    private ProgressDialog dialog;
    private String catName, sku;
    private int catPos;
    private GridView gridview;
    private ImageAdapter imageAdapter;
    private String TAG = "Grid View Activity";
    private int mRequestCode;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private int mCount;
    private DBHelper dbHelper;
    private Cursor dataCursor;
    Boolean reloadOnResume = true;
    IabHelper iabHelper;
    boolean isSetupDone = false;
    boolean isBillingReady = false;
    private IabUtils mIabUtils;
    private TextView tv_title;

    public static boolean isPurchase = false;

    /**
     * Only clears IabHelper's pending-async flag so a later billing call is not refused as
     * overlapping; packageName is not used.
     */
    private void getAnimalSubscription(String packageName) {
        try {
            if (iabHelper != null)
                iabHelper.flagEndAsync();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        Bitmap inImage_white = Bitmap.createBitmap(inImage.getWidth(), inImage.getHeight(), inImage.getConfig());
        Canvas canvas = new Canvas(inImage_white);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(inImage, 0, 0, null);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage_white.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Called again from onAdClosed so a fresh interstitial is loaded for the next show; the banner
     * is hidden when closed or failed and shown only once an ad loads.
     */
    private void setAdmob() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

            }
        });

        interstitialAd = new InterstitialAd(GridviewActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Expects a "catName" extra; without extras, getExtras() is null and this throws.
     */
    private void setContent() {
        adView = findViewById(R.id.adView);

        Bundle extra = getIntent().getExtras();
        catName = extra.getString("catName");
        setToolbar();
    }

    /**
     * The dialog finishes the activity with RESULT_OK only when isFinish is true; otherwise OK
     * just closes it.
     */
    public void showDismissiveAlerts(String message, final boolean isFinish) {
        AlertDialog alertDialog = new AlertDialog.Builder(GridviewActivity.this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isFinish) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The list passed here must be the same one as stickers, because shareImage looks the tapped
     * position up in stickers, not in list.
     */
    private void setGridView(final ArrayList<subCatagorydata> list) {
        gridview = findViewById(R.id.gridview);

        imageAdapter = new ImageAdapter(GridviewActivity.this, list, catName);

        gridview.setAdapter(imageAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                // The click count is kept in preferences, so it carries across visits and is
                // shared by all categories.
                mCount = GlobalClass.getPrefrenceInt(GridviewActivity.this, getString(R.string.clickSubCat), 0);
                mCount++;
                GlobalClass.setPrefrenceInt(GridviewActivity.this, getString(R.string.clickSubCat), mCount);

                if (mCount == 3) {
                    // every third click resets the counter and shows an ad before sharing
                    GlobalClass.setPrefrenceInt(GridviewActivity.this, getString(R.string.clickSubCat), 0);
                    showInterstitial(true, position);
                } else {

                    // A null sticker_package would throw here; rows are expected to hold an empty
                    // string when there is no package.
                    if (list.get(position).getSticker_package().trim().length() > 0) {
                        // Stickers with a package are shared directly only when the preference
                        // keyed by this category's name is true; otherwise sharing waits for the
                        // interstitial to close.
                        if (GlobalClass.getPrefrenceBoolean(GridviewActivity.this, catName, false)) {
                            // Keeps onResume from rebuilding the grid and reloading ads when the
                            // share chooser returns.
                            reloadOnResume = false;
                            shareImage(position);

                        } else {
                            showInterstitial(true, position);
                        }
                    } else {
                        reloadOnResume = false;
                        shareImage(position);
                    }
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Set before the toolbar becomes the action bar, which otherwise replaces it with the label.
        toolbar.setTitle(catName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Downloads the sticker from BASE_URL plus its relative URL; on load failure nothing is shown
     * to the user.
     */
    private void shareImage(final int pos) {
        Picasso.get().load(GlobalClass.BASE_URL + stickers.get(pos).getSticker_url())
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        // EXTRA_STREAM is null when getLocalBitmapUri could not write the file.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        // Request code 500 is only logged by onActivityResult.
                        startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), 500);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
    }

    /**
     * Does nothing when no interstitial exists; sharing happens in onAdClosed, or at once while
     * the interstitial is not loaded.
     */
    private void showInterstitial(final boolean shouldShare, final int position) {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // Set before the ad covers the screen, so closing it does not trigger the reload
                // in onResume.
                reloadOnResume = false;
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("------", "---onAdLoaded()---");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.e("------", "---onAdClosed---" + shouldShare);
                        setAdmob();
                        if (shouldShare) {
                            shareImage(position);
                        } else {
                            // Resets the shared click counter so the next ad needs three more
                            // taps.
                            GlobalClass.setPrefrenceInt(GridviewActivity.this, getString(R.string.clickSubCat), 0);
                        }
                    }
                });
            } else if (shouldShare) {
                reloadOnResume = false;
                shareImage(position);
            }
        }
    }


    /**
     * Only request codes 502 and 503 mark a purchase and rebuild the adapter; any other code
     * leaves the grid untouched.
     */
    private void updateData() {
        GlobalClass.printLog(TAG, "------- updateData method called");
        if (mRequestCode == 502) {
            GlobalClass.printLog(TAG, "------- updateData method called");
            GlobalClass.setPrefrenceBoolean(this, getString(R.string.AnimalPurchased), true);

            imageAdapter = new ImageAdapter(GridviewActivity.this, stickers, catName);
        } else if (mRequestCode == 503) {
            GlobalClass.printLog(TAG, "------- updateData method called");
            GlobalClass.setPrefrenceBoolean(this, getString(R.string.EyesPurchased), true);

            imageAdapter = new ImageAdapter(GridviewActivity.this, stickers, catName);
        } else {
            return;
        }

        gridview.setAdapter(imageAdapter);
    }

    /**
     * Flattens the bitmap onto white so transparent sticker areas do not turn black in apps that
     * drop alpha; PNG ignores the quality value of 100.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Bitmap inImage_white = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(inImage_white);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);
        Uri bmpUri = null;
        try {
            // Use methods on Context to access package-specific directories on external storage.
            // This way, you don't need to request external read/write permission.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            inImage_white.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GlobalClass.printLog(TAG, "onActivityResult(=========" + requestCode + "," + resultCode + "," + data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        dbHelper = new DBHelper(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();

        setContent();


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first start and whenever the grid was not left for a share or an ad, rebuilding
        // ads and the sticker list each time.
        if (reloadOnResume) {
            Log.e("-------", "------onResume()--");
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            setAdmob();
            Bundle extra = getIntent().getExtras();
            catName = extra.getString("catName");
            // "catPos" must be sent as an int; any other type yields the default 0, which queries
            // category id "0".
            catPos = getIntent().getIntExtra("catPos", 0);


            dbHelper = new DBHelper(this);
            dataCursor = dbHelper.getTableDataById("tbl_sticker", "stickercat_id", String.valueOf(catPos));

            // With no rows, the grid is not set up and stickers keeps its previous contents.
            if (dataCursor != null && dataCursor.getCount() > 0) {
                stickers = new ArrayList<>();
                dataCursor.moveToFirst();
                do {
                    currentSticker = new subCatagorydata();
                    currentSticker.setSticker_id(dataCursor.getString(dataCursor.getColumnIndex("sticker_id")));
                    currentSticker.setSticker_ispaid(dataCursor.getString(dataCursor.getColumnIndex("sticker_ispaid")));
                    currentSticker.setSticker_url(dataCursor.getString(dataCursor.getColumnIndex("sticker_url")));
                    currentSticker.setSticker_price(dataCursor.getString(dataCursor.getColumnIndex("sticker_price")));
                    currentSticker.setStickercat_id(dataCursor.getString(dataCursor.getColumnIndex("stickercat_id")));
                    currentSticker.setSticker_updatedDate(dataCursor.getString(dataCursor.getColumnIndex("sticker_cat_updated_date")));
                    currentSticker.setSticker_createdDate(dataCursor.getString(dataCursor.getColumnIndex("sticker_cat_created_date")));
                    currentSticker.setSticker_package(dataCursor.getString(dataCursor.getColumnIndex("sticker_package")));
                    currentSticker.setIsPurchased(dataCursor.getString(dataCursor.getColumnIndex("isPurchased")));

                    stickers.add(currentSticker);
                } while (dataCursor.moveToNext());

                setGridView(stickers);
            }
            if (dataCursor != null) {
                dataCursor.close();
            }
            dbHelper.close();
        }
    }


}
