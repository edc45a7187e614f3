/*
 * Collects a construction-team listing in one form and uploads it with up to five photos. Taps on
 * form rows open pickers and sub-screens, and their answers come back in one of two ways: as
 * activity results (photo picker code 12, camera code 609, both routed by onActivityResult), or as
 * event-bus events handled by the @Subscribe methods. Those results and handlers write into the
 * fields and into the shared typeWorkEvent, typeScope and style. Saving runs checkInput, builds a
 * parameter map from those fields and uploads it with the image paths, guarded by the uploading
 * flag. The edit subclass reuses the same fields and hooks (initView, showEditor, construction) to
 * prefill an existing record.
 */
package com.torlalix.zixun.activity.construction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.activity.BaseActivity;
import com.torlalix.zixun.activity.GroupIntroActivity;
import com.torlalix.zixun.activity.camera.SuperTakingPictureActivity;
import com.torlalix.zixun.adapter.MaterialImageAdapter;
import com.torlalix.zixun.bean.Construction;
import com.torlalix.zixun.bean.TypeScope;
import com.torlalix.zixun.bean.User;
import com.torlalix.zixun.bean.event.TypeWorkEvent;
import com.torlalix.zixun.dialog.LoadingDialog;
import com.torlalix.zixun.helper.Navigator;
import com.torlalix.zixun.helper.JsonUtil;
import com.torlalix.zixun.helper.ViewUtils;
import com.torlalix.zixun.helper.ToastUtils;
import com.torlalix.zixun.net.ApiUrls;
import com.torlalix.zixun.net.HttpHelper;
import com.torlalix.zixun.net.ResultCallback;
import com.torlalix.zixun.manager.ActivityStack;
import com.torlalix.zixun.sunysan.event.AddMaterialEvent;
import com.torlalix.zixun.sunysan.event.IntroEvent;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.SelectModel;
import com.torlalix.zixun.sunysan.pictureselector.photopicker.intent.PhotoPickerIntent;
import com.torlalix.zixun.utils.KeyboardWorkaround;
import com.torlalix.zixun.view.InputView;
import com.torlalix.zixun.view.MultiSelectStateView;
import com.torlalix.zixun.view.takingphone.TakingPhoneView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConstructionActivity extends BaseActivity {
    @ViewInject(R.id.title_titleName)public TextView titleText;
    @ViewInject(R.id.construction_buttonLayout) private RelativeLayout buttonLayout;//添加按钮部分
    @ViewInject(R.id.construction_addButton)public TextView addButton;//添加按钮
    @ViewInject(R.id.construction_editorLayout) public LinearLayout editorLayout;//编辑部分

    @ViewInject(R.id.construction_recyclerView) private RecyclerView recyclerView;
    @ViewInject(R.id.construction_addItemButton) private LinearLayout addItemButton; //添加按钮
    public MaterialImageAdapter materialImageAdapter;
    @ViewInject(R.id.construction_takingPhone) private TakingPhoneView takingPhone;//添加图片弹窗

    @ViewInject(R.id.construction_nameInput) public InputView nameInput;
    @ViewInject(R.id.construction_contactInput) public InputView contactInput;
    @ViewInject(R.id.construction_telInput) public InputView telInput;
    @ViewInject(R.id.construction_stateInput) public InputView stateInput;
    @ViewInject(R.id.construction_typeWorkInput) public InputView typeWorkInput;
    @ViewInject(R.id.ordinaryArticle_sizeInput) public InputView sizeInput;
    @ViewInject(R.id.ordinaryArticle_experienceInput) public InputView experienceInput;
    @ViewInject(R.id.construction_peopleButton)private TextView peopleButton;
    @ViewInject(R.id.construction_groupButton)private TextView groupButton;
    /**
     * Text of whichever style button was pressed last, set by onButton; it stays null until then,
     * and checkInput rejects null or empty.
     */
    public String style;
    @ViewInject(R.id.ordinaryArticle_cityText)private TextView cityText;

    @ViewInject(R.id.construction_toolText) public TextView toolText;
    @ViewInject(R.id.construction_infoText) public TextView infoText;

    /**
     * Current work-type selection; created in initView and replaced whenever a TypeWorkEvent is
     * delivered to setTypeWork.
     */
    public TypeWorkEvent typeWorkEvent;
    /**
     * Chosen service area; null until setWorkAt runs, and submit reads getUploadJson from it only
     * after checkInput has ruled out both null and isNull.
     */
    public TypeScope typeScope;
    /**
     * Existing record being edited; null when creating, and when set its objectId is added to the
     * upload map.
     */
    public Construction construction;
    /**
     * True from the start of submit until the upload fails or errors, so a second submit is
     * refused while a request is in flight.
     */
    private boolean uploading;

    @ViewInject(R.id.construction_multiSelectView) private MultiSelectStateView multiSelectView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before x.view().inject so the @ViewInject fields find their
        // views; initView comes last because it uses those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction);
        ActivityStack.getInstance().pushActivity(this);
        x.view().inject(this);
        setStatusBarBlack();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker or camera leaves the current
        // photos as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 12 is the request code sent by openPhotoPicker and 609 the one sent by
                // openCamera.
                case 12:
                    handleSelectResult(data);
                    break;
                case 609:
                    handleCameraResult(data);
                    break;
            }
        }
    }

    /**
     * 关闭
     * @param view
     */
    @Event(R.id.title_backButton)
    private void onClose(View view){
        finish();
    }


    /**
     * 添加图片
     * @param view
     */
    @Event(R.id.construction_addItemButton)
    private void onAddItenImage(View view){
        // Calls the event handler directly with a fresh AddMaterialEvent, so a tap on the add tile
        // and a posted event open the same sheet.
        showTakingPhoneLayout(new AddMaterialEvent());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTakingPhoneLayout(AddMaterialEvent addMaterialEvent){
        // A camera choice goes to openCamera and a gallery choice to openPhotoPicker; both send
        // the current paths along so their result can replace the list.
        takingPhone.setCameraListener(new TakingPhoneView.OnCameraListener() {
            @Override
            public void onCamera() {
                openCamera();
            }
        });
        takingPhone.setPhotoListener(new TakingPhoneView.OnPhotoListener() {
            @Override
            public void onPhoto() {
               openPhotoPicker();
            }
        });
        takingPhone.show();
    }


    /**
     * 队伍风格
     * @param view
     */
    @Event({R.id.construction_peopleButton,R.id.construction_groupButton})
    private void onButton(View view){
        // Both buttons are cleared first so only the pressed one ends up selected; its text
        // becomes style, which is uploaded as team_style.
        peopleButton.setSelected(false);
        groupButton.setSelected(false);
        view.setSelected(true);
        style = ViewUtils.getTextViewString((TextView)view);
    }


    /**
     * 施工状态选择
     * @param view
     */
    @Event(R.id.construction_stateInput)
    private void onState(View view){
        // Single choice among three fixed states, laid out in two columns.
        multiSelectView.setMax(1);
        multiSelectView.setNumColumns(2);
        // The current value is preselected only when the field is not empty.
        if(!stateInput.getContent().equals("")){
            multiSelectView.setClickList(new ArrayList<String>(Arrays.asList(stateInput.getContent())));
        }
        multiSelectView.showView("施工状态", new String[]{"立即出工", "可预约","施工中"}, new MultiSelectStateView.OnChooseListener() {
            @Override
            public void callback(List<String> list) {
                // Items are joined with commas and removeLastChar drops the trailing one, e.g.
                // ["可预约"] becomes "可预约," and then "可预约".
                StringBuffer stringBuffer = new StringBuffer();
                for(String item:list){
                    stringBuffer.append(item);
                    stringBuffer.append(",");
                }
                stateInput.setInputView(ViewUtils.removeLastChar(stringBuffer));
            }
        });
    }

    /**
     * @param view 简介
     */
    @Event(R.id.construction_infoInput)
    private void onInfo(View view){
        // type_key lets the reply be told apart: 1002 here for the description, 1001 in onTool for
        // tools, and setGroupIntro routes by that number. The current text is passed so editing
        // starts from it.
        Bundle bundle = new Bundle();
        bundle.putString("intro_key",ViewUtils.getTextViewString(infoText));
        bundle.putString("title_key","招供劳务");
        bundle.putString("info_key","简介");
        bundle.putInt("type_key",1002);
        bundle.putInt("button_key",R.drawable.orange_orange_25);
        Navigator.startActivityWithExtras(context,GroupIntroActivity.class,bundle);
    }
    @Event(R.id.construction_toolInput)
    private void onTool(View view){
        Bundle bundle = new Bundle();
        bundle.putString("intro_key",ViewUtils.getTextViewString(toolText));
        bundle.putString("title_key","工具设备");
        bundle.putString("info_key","");
        bundle.putInt("type_key",1001);
        bundle.putInt("button_key",R.drawable.orange_orange_25);
        Navigator.startActivityWithExtras(context,GroupIntroActivity.class,bundle);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setGroupIntro(IntroEvent groupIntroEvent){
        // Type 1001 fills toolText; any other type, including 1002 from onInfo, fills infoText.
        // Null events are ignored.
        if(groupIntroEvent!=null){
            if(groupIntroEvent.getType()==1001){
                toolText.setText(groupIntroEvent.getText());
            }else{
                infoText.setText(groupIntroEvent.getText());
            }
        }
    }


    /**
     * 作业类型
     * @param view
     */
    @Event(R.id.construction_typeWorkInput)
    private void onTypeWork(View view){
        Bundle bundle = new Bundle();
        // Passes the current selection so the picker opens with it checked; the picker posts a
        // TypeWorkEvent back, which setTypeWork handles.
        bundle.putSerializable("key",typeWorkEvent);
        Navigator.startActivityWithExtras(context,TypeWorkActivity.class,bundle);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTypeWork(TypeWorkEvent typeWorkEvent){
        // A null event is ignored; otherwise it replaces the stored selection and its
        // getTypeWorkData text is shown in the field.
        if(typeWorkEvent!=null){
            this.typeWorkEvent = typeWorkEvent;
            typeWorkInput.setInputView(this.typeWorkEvent.getTypeWorkData());
        }
    }


    /**
     * 工作地点
     * @param view
     */
    @Event(R.id.ordinaryArticle_cityInput)
    private void onCity(View view){
        // With no area chosen yet the chooser opens without extras; otherwise the current
        // typeScope is passed so it starts from the previous choice.
        if(typeScope==null){
            Navigator.startActivity(context,CityChooseForConstructionActivity.class);
        }else{
            Bundle bundle = new Bundle();
            bundle.putSerializable("key",typeScope);
            Navigator.startActivityWithExtras(context,CityChooseForConstructionActivity.class,bundle);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setWorkAt(TypeScope typeScope) {
        // Stores the chosen area and shows its getTypeText label; the edit subclass also calls
        // this directly from fillForm.
        this.typeScope = typeScope;
        cityText.setText(this.typeScope.getTypeText());
    }


    /**
     * 发表
     * @param view
     */
    @Event({R.id.construction_addButton,R.id.construction_editText})
    private void onSave(View view){
        // Both the bottom add button and the editor's save text lead here.
        submit();
    }


    /**
     * 检查数据
     * @return
     */
    public boolean checkInput(){
        // Checks run in form order and stop at the first failure, so at most one prompt shows per
        // attempt. The empty branches end the chain at an incomplete InputView, and any prompt
        // there is up to isCompleteAndShowMessage. experienceInput is not checked, so it may be
        // uploaded empty.
        boolean isComplete = false;
        if(materialImageAdapter.getPaths().isEmpty()){
            ToastUtils.showToast(context,"请先添加图片");
        }else if(!nameInput.isCompleteAndShowMessage()){

        }else if(!typeWorkInput.isCompleteAndShowMessage()){

        }else if(typeScope==null){
            ToastUtils.showToast(context,"请先选择服务区域");
        }else if(typeScope.isNull()){
            ToastUtils.showToast(context,"请先选择服务区域");
        }else if(!sizeInput.isCompleteAndShowMessage()){

        }else if(style==null || "".equals(style)){
            ToastUtils.showToast(context,"请先填写施工队类型");
        }else if(!stateInput.isCompleteAndShowMessage()){

        }else if(!contactInput.isCompleteAndShowMessage()){

        }else if(!telInput.isCompleteAndShowMessage()){

        }else{
            isComplete = true;
        }
        return isComplete;
    }


    public void submit(){
        // Nothing is sent while an upload is in flight or while any check fails. The button is
        // disabled and the flag is set before the request starts, so repeated taps cannot send
        // twice.
        if(!uploading && checkInput()){
            addButton.setClickable(false);
            uploading = true;
            /**************************上传数据*******************************/
            String url = ApiUrls.getPublishConstructionUrl();
            // Starts from User.getMap so the user's own parameters go with the upload, then adds
            // one key per form field.
            Map<String,Object> map = User.getMap(context);
            if(construction!=null)map.put("objectId",construction.getObjectId());
            map.put("team_type",typeWorkInput.getContent());//施工队类型
            map.put("team_size",sizeInput.getContent());//施工队人数
            map.put("team_experience",experienceInput.getContent());//施工经验
            map.put("team_style",style);//施工队风格
            map.put("team_name",nameInput.getContent());//队伍名称
            map.put("team_status",stateInput.getContent());//施工状态
            map.put("team_contact",contactInput.getContent());//联系人
            map.put("team_contact_number",telInput.getContent());//联系电话
            map.put("team_intro",ViewUtils.getTextViewString(infoText));//施工队简介
            map.put("team_remark",ViewUtils.getTextViewString(toolText));//施工队工具备注
            // typeScope is non-null here because checkInput returned true.
            map.put("team_work_at",typeScope.getUploadJson());//工作地点
            uploadData(url,map);
        }
    }
    public void uploadData(String url,Map<String,Object> params){
        // The dialog is dismissed on both the success and the error path.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // Image paths go as a separate list under the "team_pics" field, apart from the text
        // parameters in the map.
        HttpHelper.upload(url,params, (ArrayList)materialImageAdapter.getPaths(),"team_pics",new ResultCallback<String>(context) {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                JSONObject result = JsonUtil.parseObject(response);
                // When checkError accepts the result, the page closes and the flag stays set
                // because the activity is finishing. Otherwise the button and flag are reset so
                // the user can try again.
                if(checkError(result)){
                    ToastUtils.showToast(context,"发布成功");
                    closePage();
                }else{
                    addButton.setClickable(true);
                    uploading = false;
                }
                loadingDialog.dismissLoading();
            }
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                loadingDialog.dismissLoading();
                ToastUtils.showNetworkError(context);
                addButton.setClickable(true);
                uploading = false;
            }
        });
    }


    public void openPhotoPicker(){
        PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(context);
        // Multi-select is capped at 5, matching the add-tile limit in initPictureList. The current
        // paths are preselected, and the picker's result replaces the whole list.
        photoPickerIntent.setSelectCountMode(SelectModel.MULTI);
        photoPickerIntent.setShowCamera(true);
        photoPickerIntent.setMaxSelectCount(5);
        photoPickerIntent.setDefaultResult((ArrayList<String>) materialImageAdapter.getPaths());
        ((Activity)context).startActivityForResult(photoPickerIntent,12);
    }
    public void openCamera(){
        Bundle bundle = new Bundle();
        // The camera screen gets the same cap and the same current list; its result comes back
        // under "pic".
        bundle.putStringArrayList("photo",(ArrayList<String>)materialImageAdapter.getPaths());
        bundle.putInt("max_count",5);
        Navigator.startActivityForResultWithExtras(context, SuperTakingPictureActivity.class, 609,bundle);
    }
    private void handleSelectResult(Intent data){
        ArrayList<String> photos = data.getStringArrayListExtra("select_result");
        // A non-null result replaces the list even when it is empty, so deselecting everything in
        // the picker clears all photos.
        if(photos != null){
            materialImageAdapter.clearPaths();
            materialImageAdapter.addPaths(photos);
        }
    }
    private void handleCameraResult(Intent data){
        Bundle bundle = data.getExtras();
        ArrayList<String> photos = bundle.getStringArrayList("pic");
        // Unlike the picker result, an empty camera result leaves the current photos in place.
        if(photos!=null && photos.size()>0){
            materialImageAdapter.clearPaths();
            materialImageAdapter.addPaths(photos);
        }
    }


    public void initView(){
        // Hides the bottom button bar while the soft keyboard is open and shows it again when the
        // keyboard closes.
        KeyboardWorkaround.assistActivity(this, new KeyboardWorkaround.OpenListener() {
            @Override
            public void callback(boolean isOpen) {
                if(isOpen){
                    buttonLayout.setVisibility(View.GONE);
                }else{
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Created here so onTypeWork always hands a selection object to TypeWorkActivity, whose
        // adapter calls isHave on it.
        typeWorkEvent = new TypeWorkEvent();
        initEditText();
        initPictureList();
    }
    private void initEditText(){
        // The phone field takes at most 11 digits; the size and experience fields accept numbers
        // only.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        telInput.getmContent().setFilters(filters);
        telInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        sizeInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        experienceInput.getmContent().setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    public void initPictureList(){
        materialImageAdapter = new MaterialImageAdapter(context);
        materialImageAdapter.setOnLimitChangeListener(new MaterialImageAdapter.OnLimitChangeListener() {
            @Override
            public void onLimitChanged(boolean isEnable) {
                // Reads the path count itself rather than the flag passed in: at 5 or more photos
                // the add tile is hidden, and below 5 it is shown.
                if(materialImageAdapter.getPaths().size()>=5){
                    addItemButton.setVisibility(View.GONE);
                }else{
                    addItemButton.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // Photos are laid out in a single horizontal row.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(materialImageAdapter);
    }

    public void selectTabByType(String title){
        // Maps a stored style text back to its button through onButton, which also sets style; any
        // other text selects nothing and leaves style unchanged.
        switch (title){
            case "个人":
                onButton(peopleButton);
                break;
            case "公司":
                onButton(groupButton);
                break;
        }
    }

    public void setTitleText(String title){
        titleText.setText(title);
    }
    public void showAddButton(){
        addButton.setVisibility(View.VISIBLE);
    }
    /**
     * The edit subclass overrides this to also hide addButton.
     */
    public void showEditor(){
        editorLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Reached after a successful upload.
     */
    public void closePage(){
        finish();
    }
}
