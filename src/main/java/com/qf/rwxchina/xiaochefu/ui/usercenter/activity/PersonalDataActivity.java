/*
 * Shows and edits the signed-in user's profile, including an avatar taken by camera or picked from
 * the gallery and then cropped. Each onStart posts message 0 to the handler, which builds a fresh
 * PersonalPresenter, attaches this activity and loads the profile into getSuccess. An avatar pick
 * runs the camera or gallery, then a square crop into a fixed file that is queued in list. The
 * button sends sex, name and address together with that list through the presenter's getSuccess. A
 * reported change arrives in getChangeSuccess, which copies the user fields into the userinfo
 * preferences and reloads the profile through the handler.
 */
package com.qf.rwxchina.xiaochefu.ui.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.base.BaseActivity;
import com.qf.rwxchina.xiaochefu.login.bean.UserBean;
import com.qf.rwxchina.xiaochefu.ui.usercenter.contract.PersonalContract;
import com.qf.rwxchina.xiaochefu.ui.usercenter.presenter.PersonalPresenter;
import com.qf.rwxchina.xiaochefu.utils.imageUtils.ImageUtils;
import com.qf.rwxchina.xiaochefu.utils.popwindow.PopupWindowUtils;
import com.qf.rwxchina.xiaochefu.utils.spinner.StringSpinnerAdapter;
import com.qf.rwxchina.xiaochefu.weiget.photomanger.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  个人资料
 */

public class PersonalDataActivity extends BaseActivity implements PersonalContract.View, PopupWindowUtils.OnPopWindowClickListener {
    private Spinner icon_sex;
    private StringSpinnerAdapter stringSpinnerAdapter;
    private List<String> spinnerList = new ArrayList<>();
    private EditText address_ed;
    private EditText nickName_ed;
    private TextView name;
    private TextView phone;
    /**
     * Sex code sent on save, set by the spinner listener: 0 for the first entry and 1 for the
     * second.
     */
    private int sex=0;
    // 重新加载个人资料
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what 0 is handled; each reload replaces the presenter with a new one, and the
            // empty map means getPersonal gets no parameters from here.
            if(message.what==0){
                Map<String, String> map = new HashMap<>();
                personalPresenter = new PersonalPresenter(PersonalDataActivity.this);
                personalPresenter.attachView(PersonalDataActivity.this);
                personalPresenter.getPersonal(map);

            }
            // Returning false marks the message as not handled by the callback, so
            // Handler.handleMessage also runs, which does nothing for a plain Handler.
            return false;
        }
    });
    private ImageView iv_head;

    /**
     * Request codes that tie each onActivityResult back to the gallery pick, the camera shot or
     * the crop; they only need to differ from one another.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Camera output URI, kept in a field because onActivityResult feeds it to the crop after the
     * camera returns.
     */
    private  Uri imageUri;
    /**
     * Crop output URI, read again when the crop result arrives.
     */
    private   Uri cropImageUri;
    private PopupWindowUtils popupWindowUtils;
    /**
     * Files the save button uploads; it is cleared before each add, so it holds either the crop
     * file or nothing.
     */
    private  List<File> list=new ArrayList<>();
    /**
     * Fixed paths on external storage, so each camera shot and each crop overwrites the previous
     * file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private PersonalPresenter personalPresenter;
    private ImageView personal_data_icsex;
    /**
     * True once a cropped avatar is shown. It stops getSuccess from replacing that avatar with the
     * server image and stops a cancelled crop from dropping the queued file. The save button
     * resets it.
     */
    private boolean ifGetBitMap;
    private ImageView back;
    private TextView title;
    private Button button;

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so the profile reloads each time the activity becomes visible,
        // including when the camera, gallery or crop screens return.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void setMapView() {

    }

    @Override
    public void initParms(Bundle params) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
       button = (Button) view.findViewById(R.id.button);
       title = (TextView) view.findViewById(R.id.title_tv);
       back = (ImageView) view.findViewById(R.id.back);
       name = (TextView) view.findViewById(R.id.personal_data_name);
       phone = (TextView) view.findViewById(R.id.personal_data_phone);
       icon_sex = (Spinner) view.findViewById(R.id.personal_data_sex);
       nickName_ed = (EditText) view.findViewById(R.id.personal_data_nickname);
       address_ed = (EditText) view.findViewById(R.id.personal_data_address);
       // These two are looked up on the activity rather than on the passed view, so both must be
       // in the activity's content.
       iv_head = (ImageView) findViewById(R.id.iv_head);
       personal_data_icsex = (ImageView) findViewById(R.id.personal_data_icsex);
       title.setText("个人资料");
    }

    @Override
    public void setListener() {
        iv_head.setOnClickListener(this);
        back.setOnClickListener(this);
        button.setOnClickListener(this);
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                // The popup's buttons come back to onPopWindowClickListener.
                popupWindowUtils.show();
                break;
            case R.id.button:
                    Map<String, String> map = new HashMap<>();
                    // Clearing the flag lets the reload after a successful save show the server
                    // avatar again.
                    ifGetBitMap=false;
                    getSharedPreferences("userinfo", MODE_PRIVATE);
                    // Example: with the second spinner entry chosen, the map holds sex=1 plus the
                    // nickname and address texts.
                    map.put("sex", sex+"");
                    map.put("user_name", nickName_ed.getText().toString());
                    if(address_ed.getText().toString()!=null){
                    map.put("user_oftenaddress", address_ed.getText().toString());
                    }else{
                        map.put("user_oftenaddress", "");
                    }
                    // list holds the crop file if an image was picked and its crop not cancelled,
                    // otherwise it is empty.
                    personalPresenter.getSuccess(map,list);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        getData();

    }

    private void getData() {
        // Entry order fixes the sex codes: position 0 gives 0 and position 1 gives 1, matching the
        // selections made in getSuccess.
        spinnerList.add("男");
        spinnerList.add("女");

        // Created here, so the avatar click needs doBusiness to have run first.
        popupWindowUtils = new PopupWindowUtils(this,this);
        stringSpinnerAdapter = new StringSpinnerAdapter(this);
        stringSpinnerAdapter.addData(spinnerList);
        icon_sex.setAdapter(stringSpinnerAdapter);
        icon_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        //男
                        sex=0;
                        break;
                    case 1:
                        //女
                        sex=1;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    public void takePhoto(View view) {
        // 激活相机
        if (PhotoUtils.hasSdcard()) {
            imageUri = Uri.fromFile(fileUri);
            //通过FileProvider创建一个content类型的Uri
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(this, "com.qf.rwxchina.xiaochefu.provider", fileUri);
            }
            // The camera writes to fileUri, and its result comes back under CODE_CAMERA_REQUEST.
            PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            Log.e("asd", "设备没有SD卡");
        }

    }

    /**
     * 直接从相册获取
     *
     * @param view
     */
    public void getPhoto(View view) {
        // 激活系统图库，选择一张图片
        PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop size is 480 by 480 with a 1:1 aspect, passed to both crop calls below.
        int output_X = 480;
        int output_Y = 480;
        // A cancelled crop takes the queued crop file off the list unless a cropped image is
        // shown; other cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    if (PhotoUtils.hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The gallery reply's URI is turned into a file path, then on API 24 and
                        // later back into a FileProvider URI that the crop activity can read.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(this, "com.qf.rwxchina.xiaochefu.provider", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                        // The crop target is queued for upload as soon as the crop is requested,
                        // before its result arrives; a cancelled crop takes it off again.
                        list.clear();
                        list.add(fileCropUri);
                    } else {
                        Toast.makeText(this, "设备没有SD卡!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case CODE_CAMERA_REQUEST:
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // imageUri still holds the value takePhoto set, the file the camera just
                    // wrote.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    list.clear();
                    list.add(fileCropUri);
                    break;

                case CODE_RESULT_REQUEST:
                    // Reads the crop file back; a null bitmap leaves the avatar and ifGetBitMap
                    // unchanged, though list still holds the crop file.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == CODE_RESULT_REQUEST && !ifGetBitMap) {
            // Example: a gallery pick queues crop_photo.jpg; backing out of the crop with no image
            // shown empties list, so the next save sends no file.
            list.clear();
        }
    }  private void showImages(Bitmap bitmap) {
        // Setting the flag keeps the next onStart reload from overwriting this avatar with the
        // server one.
        ifGetBitMap=true;
        iv_head.setImageBitmap(PhotoUtils.toRoundBitmap(bitmap)); // 显示图片
    }
    @Override
    public void onPopWindowClickListener(View v) {
        // Both choices pass iv_head only to fill the View parameter; neither takePhoto nor
        // getPhoto reads it.
        switch (v.getId()) {
            case R.id.btn_take_a_pic:
                takePhoto(iv_head);
                break;
            case R.id.btn_take_a_pic_album:
                getPhoto(iv_head);
                break;
            default:
                break;
        }
    }

    @Override
    public void getSuccess(UserBean userBean) {
        Log.e("===user",new Gson().toJson(userBean));
        // The server image is skipped while a cropped avatar is shown, so a reload after the crop
        // keeps the local picture; the relative head path is appended to the server host.
        if(userBean.getUser_head()!=null&&!ifGetBitMap){
            ImageUtils.showCircleImage(this,"http://server.example/"+userBean.getUser_head(),iv_head,R.mipmap.ic_headportrait);
        }
       // The same user name fills both the editable nickname field and the name label.
       address_ed.setText(userBean.getUser_oftenaddress());
       nickName_ed.setText(userBean.getUser_name());
       name.setText(userBean.getUser_name());
       phone.setText(userBean.getPhone());
        // Only "0" counts as male; any other value, such as "1", shows the female icon and selects
        // the second spinner entry.
        if(userBean.getSex().equals("0")){
            personal_data_icsex.setImageResource(R.mipmap.icon_male);
            icon_sex.setSelection(0);
        }else{
            personal_data_icsex.setImageResource(R.mipmap.icon_female);
            icon_sex.setSelection(1);
        }

    }

    @Override
    public void getChangeSuccess(UserBean userBean) {
        // Copies the returned user into the userinfo preferences under fixed keys; commit writes
        // synchronously, so the values are stored before the reload is posted.
        SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("phone",userBean.getPhone());
        edit.putString("user_name",userBean.getUser_name());
        edit.putString("sex",userBean.getSex());
        edit.putString("integral",userBean.getIntegral());
        edit.putString("money",userBean.getMoney());
        edit.putString("user_company",userBean.getUser_company());
        edit.putString("head",userBean.getUser_head());
        edit.putString("is_drivershop",userBean.getIs_drivershop());
        edit.commit();
        // Reloads the profile; ifGetBitMap was cleared on save, so getSuccess loads the server
        // avatar again.
        handler.sendEmptyMessage(0);

    }
}
