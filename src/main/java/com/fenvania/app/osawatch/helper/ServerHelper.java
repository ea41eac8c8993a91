/*
 * Turns JSON replies from the app's server into model objects, status strings or true/false
 * results, and in two methods also makes the HTTP request itself. Most methods take a reply
 * already fetched, parse it with Jackson or org.json, and compare its status value with
 * STATUS_SUCCESS. On a parse failure they log and return false, null, STATUS_FAIL or "2" rather
 * than throwing. logIn, register, getServerMessage and addPlayResult swap the reply's first two
 * characters and last character for braces, while downloadrecord and getSpO2Data cut from the
 * first "{" to the last "}". getSpO2Data works in the background and writes the first returned
 * record through the DatabaseHelper it is given.
 */
package com.fenvania.app.osawatch.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvania.app.osawatch.model.ImageList;
import com.fenvania.app.osawatch.model.ServerData;
import com.fenvania.app.osawatch.model.User;
import com.fenvania.app.osawatch.model.UsersData;
import com.fenvania.app.osawatch.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerHelper {
	/** The app's server; the system property osawatch.server points it elsewhere. */
	public static final String SERVER = System.getProperty("osawatch.server", "https://203.0.113.10:8080");
	/**
	 * Status values compared against the status field of parsed replies; TIME_OUT is a reply
	 * marker that downloadImage treats as a server timeout.
	 */
	public static final String STATUS_SUCCESS = "Success";
	public static final String STATUS_FAIL = "Failed";
	public static final String TIME_OUT = "TIME_OUT";
	static String message="";
	public ServerHelper() {
	}
	/**
	 * Returns the fully parsed UsersData, or, when that parse fails, a new UsersData carrying only
	 * the status and reason recovered by getServerMessage, which become Failed and "Catch
	 * Exception" if the second parse fails as well.
	 */
	public UsersData logIn(String jsonString){
			try {
			Log.d("pellow", "ServerHelper_87_"+jsonString);
			ObjectMapper objectMapper = new ObjectMapper();
			Log.d("pellow", "findUser");
			// The fallback below trims the reply itself, so the raw reply is kept for it.
			String trimmed = "{" + jsonString.substring(2, jsonString.length()-1) + "}";
			return objectMapper.readValue(trimmed, UsersData.class);
		}catch(Exception e){
			Log.e("pellow", e.getMessage());
			ServerData temp_data = getServerMessage(jsonString);
			UsersData UData = new UsersData();
			UData.setStatus(temp_data.getStatus());
			UData.setReason(temp_data.getReason());
			return UData;
		}
	}
	/**
	 * Returns null for a null reply, the TIME_OUT marker, a status other than Success, or any
	 * missing key or parse error; otherwise one ImageList per element of the ImageData array,
	 * which is an empty list when that array is empty.
	 */
	public List<ImageList> downloadImage(String jsonString) {
		List<ImageList> imageList = null;
		if (jsonString == null || jsonString.equals(TIME_OUT)) {
			if (jsonString == null) {
				Log.d("pellow", "download image error");
			} else {
				Log.d("pellow", "server Timeout");
			}
		} else {
			try {
				JSONObject jsObject = new JSONObject(jsonString);
				String status = jsObject.getString("status");
				Log.d("pellow", "status=" + status);
				imageList = new ArrayList<>();
				if (status.equals(STATUS_SUCCESS)) {
					// The data value is read as text and parsed again, since ImageData sits inside
					// it rather than at the top level of the reply.
					jsonString = jsObject.getString("data");
					jsObject = new JSONObject(jsonString);

					JSONArray imageArray = jsObject.getJSONArray("ImageData");
					Log.d("pellow", "a.length=" + imageArray.length());
					for (int i = 0; i < imageArray.length(); i++) {
						jsObject = imageArray.getJSONObject(i);
						ImageList current = new ImageList();
						current.type = jsObject.getInt("Type");
						current.url = jsObject.getString("Url");
						// Image and DetailImage are stored as the bytes of their string text in
						// the platform default charset, with no decoding.
						current.image = jsObject.getString("Image").getBytes();
						current.title = jsObject.getString("Title");
						current.subtitle = jsObject.getString("Subtitle");
						current.substance = jsObject.getString("Substance");
						current.fontPosition = jsObject.getString("Position");
						current.fontSize = jsObject.getString("FontSize");
						current.fontColor = jsObject.getString("FontColor");
						current.detailImage = jsObject.getString("DetailImage").getBytes();
						current.detailTitle = jsObject.getString("DetailTitle");
						current.detailSubtitle = jsObject.getString("DetailSubtitle");
						current.detailSubstance = jsObject.getString("DetailSubstance");
						current.detailPosition = jsObject.getString("DetailPosition");
						current.detailFontSize = jsObject.getString("DetailFontSize");
						current.detailFontColor = jsObject.getString("DetailFontColor");
						current.updateTime = jsObject.getString("UpdateDateTime");
						imageList.add(current);
					}
					Log.d("pellow", "saveImage success");
				} else {
					Log.d("pellow", "download image error");
					imageList = null;
				}
			} catch (Exception e) {
				Log.e("pellow", e.getMessage());
				imageList = null;
			}
		}
		return imageList;
	}

	/**
	 * Builds a User from the data block only when status is Success; a different status or any
	 * exception returns null.
	 */
	public User downloadrecord(String jsonString){
		User user = null;
		try {
			Log.d("pellow", "ServerHelper_downloadrecord_");
			ObjectMapper om = new ObjectMapper();
			// Both this line and the next turn off failing on unknown properties, so reply fields
			// that UsersData lacks are ignored.
			om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// Keeps the text from the first "{" through the last "}", dropping anything around it;
			// if the braces are missing, the substring or the parse throws and the method returns
			// null.
			int startindex=jsonString.indexOf("{");
			int endindex=jsonString.lastIndexOf("}");
			String data_json_string=jsonString.substring(startindex,endindex+1);
			UsersData userData = om.readValue(data_json_string, UsersData.class);
			Log.d("pellow", "ServerHelper_downloadrecord_userData.getStatus()="+userData.getStatus());
			if (userData.getStatus().equals(STATUS_SUCCESS)) {
				Log.d("pellow", "102");
				user = new User();
				user.setEmail(userData.getData().UserEmail);
				user.setFirstName(userData.getData().UserFirstName);
				user.setLastName(userData.getData().UserLastName);
				user.setHeight(userData.getData().UserHeight);
				user.setWeight(userData.getData().UserWeight);
				user.setGender(userData.getData().UserGender);
				user.setUserBirthDate(userData.getData().UserBirthDate);
			}else{
				Log.d("pellow", "userData.getStatus()="+userData.getStatus());
			}
		} catch (Exception e) {
			Log.e("pellow", e.getMessage());
		}
		return user;
	}
	/**
	 * True only when status equals Success; this mapper keeps Jackson's default of failing on
	 * unknown properties, so an extra field makes it return false.
	 */
	public  boolean updateUser(String strJson_user_){
		try{



			ObjectMapper objectMapper = new ObjectMapper();



			Log.d("pellow", "updateUser in serverhelp called");
			// A byte-order mark U+FEFF is turned into a space, which Jackson skips as whitespace
			// instead of rejecting it as an unexpected character.
			strJson_user_ = strJson_user_.replace('\ufeff', ' ');
			UsersData user_register=objectMapper.readValue(strJson_user_, UsersData.class);
			Log.d("pellow", "updateUser_144_.getStatus()="+user_register.getStatus());
			if(user_register.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
				return true;
			}
			else{
				return false;
			}
		}catch(Exception e){

			Log.e("pellow",e.getMessage());
			return false;
		}
	}
 	/**
 	 * Reads only the status key with org.json, so other fields can take any form; a missing key or
 	 * text that is not JSON gives false.
 	 */
 	public boolean changePassword(String jsonString){
		try {
			Log.d("pellow", "ServerHelper_166_"+jsonString);
			JSONObject jsObject = new JSONObject(jsonString);
			String status = jsObject.getString("status");
			Log.d("pellow", "changePassword.getStatus()="+status);
			if(status.equals(ServerHelper.STATUS_SUCCESS)){
				return true;
			}
			else{
				return false;
			}
		}catch(Exception e){

			Log.e("corvin",e.getMessage());
			return false;
		}
       }
	/**
	 * Same check as updateUser: a byte-order mark becomes a space, and the result is true only for
	 * status Success.
	 */
	public  boolean updateDelete(String strJson_user_){
		try{

			ObjectMapper objectMapper = new ObjectMapper();

			Log.d("dumai", "updateDelete in serverhelp called");
			strJson_user_ = strJson_user_.replace('\ufeff', ' ');
			Log.d("pellow", "ServerHelper_166_"+strJson_user_);
			UsersData userData=objectMapper.readValue(strJson_user_, UsersData.class);
			Log.d("pellow", "updateDelete.getStatus()="+userData.getStatus());
			if(userData.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
				return true;
				}
			else{
				return false;
				}
			}catch(Exception e){

				Log.e("corvin",e.getMessage());
				return false;
				}
	 }
	/**
	 * Requests resetPassword.php with the URL-encoded email through HttpUtils.HttpGET, waits for
	 * its result, and returns whether status is Success; any exception, including from the
	 * request, gives false.
	 */
	public boolean forgotPassword(Context context,String email){
		String urlString = ServerHelper.SERVER + "/resetPassword.php?UserEmail="+HttpUtils.encode(email);

		try{
			String strJson_forgotPassword= HttpUtils.HttpGET(urlString);


			ObjectMapper objectMapper = new ObjectMapper();

			UsersData userData=objectMapper.readValue(strJson_forgotPassword, UsersData.class);
			if(userData.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
				return true;
			}
			else{
				return false;
			}
		}catch(Exception e){

			Log.e("corvin",e.getMessage());
			return false;
		}
	}

	/**
	 * The suppression silences the lint warning about an anonymous AsyncTask holding a reference
	 * to its enclosing object.
	 */
	@SuppressLint("StaticFieldLeak")
	public void getSpO2Data(String email, final String password, String recordDateTime, final DatabaseHelper dbHelper) {
		// Email and password pass through HttpUtils.encode but recordDateTime is appended as
		// given, so the caller has to supply it already usable in a query string.
		String url = ServerHelper.SERVER + "/getSpO2DataByDateTime.php?UserEmail=" + HttpUtils.encode(email) +
				"&UserPassword=" + HttpUtils.encode(password) + "&DateTime=" + recordDateTime;

		// doInBackground yields Success after storing a record, the server's own status when it is
		// not Success, Failed when HttpPOST returns null, and null after any exception;
		// onPostExecute receives that value.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			public String doInBackground(String... params) {
				try {
					Log.d("corvin", "doInBackground start!");
					Log.d("pellow", "326_" + params[0]);
					String jsonString = null;
					// The whole URL, query string included, is handed to HttpPOST as params[0].
					jsonString = HttpUtils.HttpPOST(params[0]);
					Log.d("pellow", "328_" + jsonString);
					if (jsonString != null) {
						ObjectMapper om = null;
						UsersData userData = null;
						try {
							Log.d("pellow", "ServerHelper_downloadrecord_");
							om = new ObjectMapper();
							om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
							om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
							int startindex = jsonString.indexOf("{");
							int endindex = jsonString.lastIndexOf("}");
							String data_json_string = jsonString.substring(startindex, endindex + 1);
							userData = om.readValue(data_json_string, UsersData.class);
							Log.d("pellow", "ServerHelper_downloadrecord_userData.getStatus()=" + userData.getStatus());
							if (userData.getStatus().equals(STATUS_SUCCESS)) {
								Log.d("pellow", "102");
								//add records
								dbHelper.updateRecordDetail(userData.getData().UserRecords.get(0));
								return STATUS_SUCCESS;
							}

							Log.d("pellow", "userData.getStatus()=" + userData.getStatus());
							return userData.getStatus();
						} catch (Exception e) {
							Log.e("pellow", e.getMessage());
						}
					} else {
						return STATUS_FAIL;
					}
				} catch (Exception e) {
					Log.e("pellow", "download image error=" + e.getMessage());
					Log.e("corvin", "download image error");
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if (s != null) {
					if (s.equals(TIME_OUT)) {

					} else if (s.equals(STATUS_SUCCESS)) {

					} else if (s.equals(STATUS_FAIL)) {

					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();

			}
		};

		// execute starts the task and returns at once, so getSpO2Data returns before the database
		// is updated.
		task.execute(url);
	}

    /**
     * Returns STATUS_SUCCESS or STATUS_FAIL as a string rather than a boolean; any exception,
     * including a too-short reply, gives STATUS_FAIL.
     */
    public String register(String strJson_user){
        try{
            ObjectMapper objectMapper = new ObjectMapper();
            Log.d("pellow", "register_serverhelp_jsonString="+strJson_user);

            // For a 10-character reply this keeps indices 2 through 8 and wraps them in new
            // braces; a reply shorter than 3 characters makes substring throw.
            strJson_user = strJson_user.substring(2,strJson_user.length()-1);
            strJson_user = "{"+strJson_user+"}";
            UsersData user_register=objectMapper.readValue(strJson_user, UsersData.class);
            Log.d("pellow", "register_user="+user_register.getStatus());
            if(user_register.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
                return STATUS_SUCCESS;
            }
            else{
                return STATUS_FAIL;
            }
        }catch(Exception e){
            // 顯示意外訊息
            e.printStackTrace();
            return STATUS_FAIL;
        }
    }


    /**
     * Never throws: on any failure it returns a ServerData with status Failed and reason "Catch
     * Exception", which logIn copies into its fallback result.
     */
    public ServerData getServerMessage(String strJson_data){

        try{
            ObjectMapper objectMapper = new ObjectMapper();
            Log.d("pellow", "register_serverhelp_jsonString="+strJson_data);

            strJson_data = strJson_data.substring(2,strJson_data.length()-1);
            strJson_data = "{"+strJson_data+"}";
            ServerData temp_data=objectMapper.readValue(strJson_data, ServerData.class);
            Log.d("pellow", "update_data="+temp_data.getStatus());

            return temp_data;
        }catch(Exception e){
            // 顯示意外訊息
            e.printStackTrace();
            ServerData temp_data = new ServerData();
            temp_data.setStatus(STATUS_FAIL);
            temp_data.setReason("Catch Exception");
            return temp_data;
        }
    }

    /**
     * Returns "2" when status is Failed or anything throws, "0" when IsEmailExist equals Yes, and
     * "1" for any other case, including statuses other than Success and Failed; a null
     * IsEmailExist throws and so also gives "2".
     */
    public String checkEmail(String strJson_data){
        try{
            ObjectMapper objectMapper = new ObjectMapper();

            UsersData user_register=objectMapper.readValue(strJson_data, UsersData.class);
            if(user_register.getStatus().equals(ServerHelper.STATUS_FAIL)){
                return "2";
            }
            else{
                if(user_register.getIsEmailExist().equals("Yes")){
                    return "0";
                }

                else{
                    return "1";
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            return "2";

        }
    }
	public boolean addPlayResult(String strJson_data){
		try{
		ObjectMapper objectMapper = new ObjectMapper();
			// Same trimming as register, keeping the characters from index 2 up to, but not
			// including, the last one, inside new braces.
			strJson_data = strJson_data.substring(2,strJson_data.length()-1);
			strJson_data = "{"+strJson_data+"}";
			UsersData userData=objectMapper.readValue(strJson_data, UsersData.class);
			Log.d("pellow", "ServerHelp_userData.getStatus().equals="+userData.getStatus());
		// Either Success1 or Success0 counts as success here; a plain Success status returns
		// false.
		if(userData.getStatus().equals("Success1")||userData.getStatus().equals("Success0") ){
			Log.v("pellow", "ServerHelp_true");
				return true;
			}
		else{
			return false;
			}

		}
		catch(Exception e){
			Log.e("pellow","ServerHelper_"+e.getMessage());
			return false;
		}
		}
	/**
	 * Unknown properties are ignored; malformed JSON raises a Jackson exception, which is an
	 * IOException, and so returns false.
	 */
	public  boolean deletePlayResult(String jsonString){
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try{
			UsersData usersData= objectMapper.readValue(jsonString, UsersData.class);
			if(usersData.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
				return true;
			}else{
				return false;
			}
		}catch(IOException e){
			Log.i("corvin", "delete play result error!");
			return false;
		}
    }

	/**
	 * Returns a boxed Boolean that is true only for status Success; an IOException while parsing
	 * leaves userData null, which also gives false.
	 */
	public Boolean updateJoinLeaderboard(String jsonData){
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		UsersData userData = null;
		try {
			userData = objectMapper.readValue(jsonData, UsersData.class);
		} catch (IOException e) {
			Log.i("corvin", "updata join leaderboard error!");
			userData = null;
		}
		if(userData != null){
			if(userData.getStatus().equals(ServerHelper.STATUS_SUCCESS)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
