/*
 * Runs as a started service that, once created, downloads sticker categories and then each
 * category's stickers, and stores both in the local database. onCreate launches getCatagoryApi.
 * Its onPostExecute parses the category list, upserts every row into sticker_master through
 * insertMainCatData, then starts downLoadSubCatdata at index 0. Before its own request, each
 * getSubCatagoryApi advances mCount and starts the next category's task, so one call launches the
 * whole chain. Each finished task upserts its stickers into tbl_sticker through insertSticker.
 * These steps share the category JSONArray in responseArray and the counter mCount.
 */
package com.apps.hp.FancySticker.downloadService;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;

import com.apps.hp.FancySticker.R;
import com.apps.hp.FancySticker.database.DBHelper;
import com.apps.hp.FancySticker.model.Catagorydata;
import com.apps.hp.FancySticker.model.subCatagorydata;
import com.apps.hp.FancySticker.utils.GlobalClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadService extends Service {
    Catagorydata category;
    private JSONObject jsonObject;
    /**
     * Category array from the category response; downLoadSubCatdata reads each stickercat_id from
     * it by position, so it must stay set while the sticker chain runs.
     */
    private JSONArray responseArray;
    private DBHelper dbHelper;
    /**
     * Shared by both upsert methods. Each call reassigns and closes it, and both run from
     * onPostExecute on the main thread, so they never hold it at the same time.
     */
    private Cursor lookupCursor;
    private subCatagorydata sticker;
    private String[] selectionArgs;
    private Context context;
    /**
     * Position in responseArray of the next category to fetch stickers for; it starts at 0 and
     * only increases, once per started sticker task.
     */
    private int mCount = 0;

    /**
     * The system creates services itself and needs this public no-argument constructor to do so.
     */
    public MyDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service does its work only when started, which triggers
        // onCreate.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This task's results are written through dbHelper and context, so both are assigned
        // before it starts: its onPostExecute may run before onStart.
        context = this;
        dbHelper = new DBHelper(context);
        new getCatagoryApi().execute();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    private class getCatagoryApi extends AsyncTask<String, Integer, Void> {

        String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Any failure leaves response null, and onPostExecute then does nothing, with no
                // message.
                response = GlobalClass.postCatData(GlobalClass.CAT_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null response ends here silently. An empty category array shows a toast
                // instead. A missing key throws JSONException, which stops the loop after the rows
                // already stored.
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    responseArray = jsonObject.getJSONArray("StickerCategories");

                    if (responseArray.length() > 0) {

                        for (int i = 0; i < responseArray.length(); i++) {
                            category = new Catagorydata();
                            category.setStickercat_price(responseArray.getJSONObject(i).getString("stickercat_price"));
                            // The URL is trimmed before storage, so surrounding whitespace from
                            // the response is not kept.
                            category.setStickercat_url(responseArray.getJSONObject(i).getString("stickercat_url").trim());
                            // The JSON boolean goes through GlobalClass.boolToInt because the
                            // model holds this flag as an int.
                            category.setStickercat_ispaid(GlobalClass.boolToInt(responseArray.getJSONObject(i).getBoolean("stickercat_ispaid")));
                            category.setStickercat_share(responseArray.getJSONObject(i).getInt("stickercat_share"));
                            category.setStickercat_id(responseArray.getJSONObject(i).getInt("stickercat_id"));
                            category.setStickercat_name(responseArray.getJSONObject(i).getString("stickercat_name"));
                            category.setStickercat_updatedDate(responseArray.getJSONObject(i).getString("stickercat_updatedDate"));
                            category.setStickercat_createdDate(responseArray.getJSONObject(i).getString("stickercat_createdDate"));
                            category.setStickercat_package(responseArray.getJSONObject(i).getString("stickercat_package"));

                            insertMainCatData(category);
                        }
                        // Runs only after every category is stored and starts the chain at mCount,
                        // which is 0 on the first response. If any row threw, this line is skipped
                        // and no stickers are fetched.
                        downLoadSubCatdata(mCount);

                    } else {
                        GlobalClass.showToast(context, getString(R.string.something_went_wrong));
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the sticker request for the category at pos, and does nothing once pos reaches the
     * array length, which ends the chain. With 3 categories, pos 0 starts a task whose
     * onPreExecute moves mCount to 1 and calls back here, then to 2, then to 3, where the check
     * fails.
     */
    private void downLoadSubCatdata(int pos) {
        if (pos < responseArray.length()) {
            try {
                new getSubCatagoryApi(responseArray.getJSONObject(pos).getInt("stickercat_id")).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void insertMainCatData(Catagorydata category) {
        // Built before the lookup so the update branch matches the same id; for example, id 7
        // gives {"7"}.
        selectionArgs = new String[]{String.valueOf(category.getStickercat_id())};

        ContentValues values = new ContentValues();
        values.put("stickercat_id", category.getStickercat_id());
        values.put("stickercat_name", category.getStickercat_name());
        values.put("stickercat_ispaid", category.getStickercat_ispaid());
        values.put("stickercat_price", category.getStickercat_price());
        values.put("stickercat_share", category.getStickercat_share());
        values.put("stickercat_url", category.getStickercat_url());
        values.put("stickercat_updatedDate", category.getStickercat_updatedDate());
        values.put("stickercat_createdDate", category.getStickercat_createdDate());
        values.put("stickercat_package", category.getStickercat_package());
        //insert data if doesn't match else Update
        lookupCursor = dbHelper.getTableDataById("sticker_master", "stickercat_id", category.getStickercat_id() + "");

        // A non-empty lookup means the id is already stored, so the row is updated with every
        // column; otherwise a new row is inserted.
        if (lookupCursor != null && lookupCursor.getCount() > 0) {
            dbHelper.updateRowData("sticker_master", values, "stickercat_id LIKE ?", selectionArgs);
        } else {
            dbHelper.insertData("sticker_master", values);
        }
        // Closed on both branches once the choice between update and insert is made.
        if (lookupCursor != null) {
            lookupCursor.close();
        }
    }

    private class getSubCatagoryApi extends AsyncTask<String, Integer, Void> {

        String response;
        /**
         * Category whose stickers this task fetches, fixed at construction.
         */
        int categoryId;

        public getSubCatagoryApi(int categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread inside execute(), so this recursion starts
            // every later category's task before this task's own request begins.
            mCount = mCount + 1;
            downLoadSubCatdata(mCount);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A failed request leaves response null, so only this category's stickers are
                // skipped while the other tasks carry on.
                response = GlobalClass.postSubCatData(categoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response != null) {
                    // These locals shadow the fields of the same name, so the sticker array does
                    // not replace the category array that downLoadSubCatdata reads.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray responseArray = jsonObject.getJSONArray("Stickers");
                    if (responseArray.length() > 0) {
                        for (int i = 0; i < responseArray.length(); i++) {
                            sticker = new subCatagorydata();
                            // Trimmed here because insertSticker uses this id as its lookup key in
                            // tbl_sticker.
                            sticker.setSticker_id(responseArray.getJSONObject(i).getString("sticker_id").trim());
                            sticker.setSticker_ispaid(responseArray.getJSONObject(i).getString("sticker_ispaid"));
                            sticker.setSticker_url(responseArray.getJSONObject(i).getString("sticker_url").trim());
                            sticker.setSticker_price(responseArray.getJSONObject(i).getString("sticker_price"));
                            sticker.setSticker_createdDate(responseArray.getJSONObject(i).getString("sticker_createdDate"));
                            sticker.setSticker_updatedDate(responseArray.getJSONObject(i).getString("sticker_updatedDate"));
                            sticker.setSticker_package(responseArray.getJSONObject(i).getString("sticker_package"));
                            // The category id is read from each sticker record, not taken from
                            // categoryId, and is kept as a string.
                            sticker.setStickercat_id(responseArray.getJSONObject(i).getString("stickercat_id"));
                            sticker.setIsPurchased(responseArray.getJSONObject(i).getString("isPurchased"));

                            insertSticker(sticker);
                        }

                    } else {
                        // An empty sticker list shows the same toast as an empty category list, so
                        // it can appear once for each empty category.
                        GlobalClass.showToast(context, getString(R.string.something_went_wrong));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Upserts one sticker into tbl_sticker, keyed by its trimmed sticker_id, in the same way
     * insertMainCatData handles categories, then closes the lookup cursor.
     */
    protected void insertSticker(subCatagorydata subCategorydata) {
        String[] idArray = {subCategorydata.getSticker_id().trim()};
        ContentValues values = new ContentValues();
        values.put("sticker_id", subCategorydata.getSticker_id().trim());
        values.put("sticker_ispaid", subCategorydata.getSticker_ispaid());
        values.put("sticker_price", subCategorydata.getSticker_price());
        values.put("sticker_url", subCategorydata.getSticker_url());
        values.put("stickercat_id", subCategorydata.getStickercat_id());
        // The model's updated and created dates are stored in the sticker_cat_updated_date and
        // sticker_cat_created_date columns.
        values.put("sticker_cat_updated_date", subCategorydata.getSticker_updatedDate());
        values.put("sticker_cat_created_date", subCategorydata.getSticker_createdDate());
        values.put("sticker_package", subCategorydata.getSticker_package());
        values.put("isPurchased", subCategorydata.getIsPurchased());

        //insert data if doesn't match else Update
        lookupCursor = dbHelper.getTableDataById("tbl_sticker", "sticker_id", subCategorydata.getSticker_id());
        if (lookupCursor != null && lookupCursor.getCount() > 0) {
            dbHelper.updateRowData("tbl_sticker", values, "sticker_id LIKE ?", idArray);
        } else {
            dbHelper.insertData("tbl_sticker", values);
        }
        if (lookupCursor != null) {
            lookupCursor.close();
        }
    }

}
