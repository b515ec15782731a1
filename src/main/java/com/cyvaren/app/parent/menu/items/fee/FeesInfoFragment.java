/*
 * Lists a parent's school fees and lets them upload a payment receipt for one fee. getFeesInfo
 * fetches the fees when the fragment is created and on swipe-to-refresh, stores them in list and
 * hands that same list to FeesInfoAdapter, whose click callbacks come back here as positions into
 * it. A row tap opens a full-screen breakdown popup. The receipt button stores the fee id in
 * reciptId and opens a camera-or-gallery chooser; the picked image becomes a base64 data string,
 * and a dialog collects the paid amount before ServerApi.Student.addfee sends both. The camera
 * path can first go through a runtime permission request.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;
import com.google.android.gms.common.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_OK;

public class FeesInfoFragment extends Fragment implements FeesInfoAdapter.OnReciptItemlistener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private RelativeLayout mainContainer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferenceManager spm;
    private TextView noInfoText;
    private FeesInfoAdapter adapter;

    Intent intent;
    /**
     * Set only by the fetch callback and null until the first successful fetch. The adapter shows
     * this same list object, so the positions it reports index into it directly.
     */
    private List<GetSchoolFeeResponse> list;
    private TextView btRecipt;
    /**
     * Holds the last encoded image. The submit dialog also receives this string as a parameter.
     */
    private String base64;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the gallery,
     * camera-permission and camera flows apart.
     */
    private static final int PICK_PHOTO_FOR_AVATAR = 22;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;

    /**
     * Id of the fee whose receipt button was tapped last. It is set before the chooser opens and
     * read when the amount is submitted, so the upload goes to whichever fee was tapped most
     * recently.
     */
    int reciptId;


    /**
     * Stores the list under "list" as a Serializable. Because of the cast, the caller must pass an
     * ArrayList or null; any other List type throws ClassCastException.
     */
    public static Fragment newInstance(List<GetSchoolFeeResponse> list) {
        Fragment f = new FeesInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", (ArrayList<GetSchoolFeeResponse>) list);
        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts before onCreateView has run, and the views it touches are created
        // there.
        getFeesInfo();
    }

    /**
     * Runs asynchronously. The callback stops the refresh spinner first, so the spinner ends even
     * on an offline or failed result.
     */
    private void getFeesInfo() {
        ServerApi.Student.getSchoolFee(getActivity(),new ServerApi.OnFinishedListener<BaseResponse<List<GetSchoolFeeResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetSchoolFeeResponse>> result) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                // With no connection, a toast is shown and the rows already on screen stay as they
                // are.
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (result.isOk()) {

                    list = result.getData();

                   // A null or empty reply hides the list and shows the no-fees text. Otherwise
                   // the list is shown and the adapter gets the same list object, so its positions
                   // match list.
                   if (list==null || list.isEmpty()) {
                        noInfoText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {

                        recyclerView.setVisibility(View.VISIBLE);
                       adapter.setData(list);
                       noInfoText.setVisibility(View.GONE);
                    }
                } else if (result.isLogout()) {
                    // A logout result signs the user out. Any other failure is silently ignored
                    // here.
                    Tools.logout(getActivity());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fees_info_fragment, container, false);
        spm = new SharedPreferenceManager(getActivity());
        recyclerView = v.findViewById(R.id.recycler);
        btRecipt =  v.findViewById(R.id.rcpt_submit);
        noInfoText = v.findViewById(R.id.nofeestext);
        mainContainer = v.findViewById(R.id.main_container);
        swipeRefreshLayout = v.findViewById(R.id.refreshLayout);


        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Starts with an empty list so the RecyclerView has an adapter before the fetch returns.
        adapter = new FeesInfoAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // This fragment receives row clicks, receipt-button clicks and pull-to-refresh.
        adapter.setOnsubmitReciptclicklistener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        return v;
    }

    private void showreciptSelectionOptionDialog() {

        // The handler compares the tapped label's text, so these strings must match the ones
        // checked below exactly.
        final CharSequence[] items = {"Take a Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                if (items[position].equals("Take a Photo")) {

                    // Camera capture needs the CAMERA permission at runtime. Without it, the
                    // permission is requested, and the capture starts from
                    // onRequestPermissionsResult once it is granted.
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA);
                    if(permissionCheck!=PackageManager.PERMISSION_GRANTED)//if no permission request permission
                    {
                        String[] permission = {Manifest.permission.CAMERA};
                        requestPermissions(permission, MY_CAMERA_PERMISSION_CODE);
                    }
                    else
                    {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                } else if (items[position].equals("Choose From Gallery")) {

                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent,PICK_PHOTO_FOR_AVATAR);
                } else if (items[position].equals("Cancel")) {

                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request is handled here. A grant immediately launches the capture the
        // user chose in the chooser.
        if(requestCode==MY_CAMERA_PERMISSION_CODE)
        {
            // an interrupted request delivers no results
            if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getActivity(),"camera permission granted",Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
            else
            {
                Toast.makeText(getActivity(),"camera permission denied",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a gallery result, the Uri content is read twice: once as raw bytes for the upload
        // and once as a decoded Bitmap for the preview.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == RESULT_OK) {
            // A null Intent carries no Uri to read, so nothing happens.
            if (data == null) {
                return;
            }
            try {
                Uri uri = data.getData();

                InputStream iStream =   getActivity().getContentResolver().openInputStream(uri);
                byte[] inputData;
                // The stream is closed in finally even if reading fails. The IOException then
                // reaches the outer catch, which shows a toast.
                try {
                    inputData = IOUtils.toByteArray(iStream);
                } finally {
                    if (iStream != null)
                        iStream.close();
                }
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

                 // The upload string is the raw file bytes in base64 without padding characters,
                 // behind a fixed "data:image/png;base64," prefix.
                 base64 = "data:image/png;base64,"+Base64.encodeToString(inputData, Base64.NO_PADDING);
                showBitmapinaDialog(bitmap, base64);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Could not read the selected image", Toast.LENGTH_SHORT).show();
            }

        }
        else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
           // When ACTION_IMAGE_CAPTURE is given no output Uri, it returns only a small thumbnail
           // Bitmap in the "data" extra.
           Bitmap bitmap = (Bitmap) data.getExtras().get("data");;
            // The thumbnail is turned into PNG bytes by encodeTobase64 and then encoded the same
            // way as in the gallery path.
            base64 = "data:image/png;base64,"+Base64.encodeToString(encodeTobase64(bitmap), Base64.NO_PADDING);
            showBitmapinaDialog(bitmap, base64);

        }


    }

    /**
     * Full-screen preview dialog. Submitting needs a non-empty amount that parses as a float, and
     * each valid submit sends the image string, the amount and reciptId in one addfee call.
     */
    private void showBitmapinaDialog(Bitmap bitmap, String imagebase64) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.custom_dialog);

        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        ImageView reciptImage = dialog.findViewById(R.id.my_rcpt_image);
        TextView btSubmitfee = dialog.findViewById(R.id.tv_submit);
        final EditText enteramount = dialog.findViewById(R.id.et_amount);
        reciptImage.setImageBitmap(bitmap);
        btSubmitfee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the text is empty, an error is shown on the field and nothing is sent.
                if (!TextUtils.isEmpty(enteramount.getText())) {

                    Addfee parentId = new Addfee();
                    parentId.attachment = imagebase64;
                    // Text that is not a valid float shows an error on the amount field.
                    try {
                        // Example: "1500.50" becomes 1500.5, while "12abc" throws and shows the
                        // field error instead.
                        parentId.paidAmount = Float.parseFloat(enteramount.getText().toString());
                    } catch (NumberFormatException e) {
                        enteramount.setError("Please Enter Amount");
                        return;
                    }


                    ServerApi.Student.addfee(getActivity(), parentId,reciptId, new ServerApi.OnFinishedListener<BaseResponse>() {
                        @Override
                        public void onFinishedListener(BaseResponse result) {

                            // Success shows a confirmation. A failure shows the server message
                            // only when there is one; otherwise nothing is shown.
                            if (result.isOk())
                                alertView("School Fee Added", "Success");
                            else
                            if (!TextUtils.isEmpty(result.getMessage())) {


                                alertView(result.getMessage(), "Error");



                            }
                            // The dialog closes after any server reply, so a failed upload has to
                            // be started again from the receipt button.
                            dialog.dismiss();
                        }
                    });


                } else
                    enteramount.setError("Please Enter Amount");
            }
        });



        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Titled alert with a single OK button that only dismisses it.
     */
    private void alertView(String msg, String title) {


        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Returns the bitmap as PNG bytes; the callers do the base64 step. PNG is lossless, so
     * Bitmap.compress ignores the quality value 90.
     */
    public static byte[] encodeTobase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return b;
    }

    /**
     * Full-screen breakdown of one fee, with the total, class, description and account number on
     * top and a numbered list of costs below.
     */
    private void showPopup(GetSchoolFeeResponse item) {

        PopupWindow popup = new PopupWindow(getActivity());
        popup.setAnimationStyle(R.style.MyAniam);


        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fee_popup, null, false);
        popup.setContentView(layout);

        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        layout.findViewById(R.id.close_icon).setOnClickListener(view -> popup.dismiss());
        TextView schoolName = layout.findViewById(R.id.school_name);
        TextView totalPrice = layout.findViewById(R.id.total_price);
        TextView description = layout.findViewById(R.id.textView46);
        TextView accountNo = layout.findViewById(R.id.textView50);
        // Uses the same sum as the adapter's row total, so costs 3000 and 2000 give "N5000".
        int i = 0;
        for (GetSchoolFeeResponse.Item item1 : item.getItems()) {
            i+=item1.getCost();
        }
        totalPrice.setText("N" + i);
        schoolName.setText("Tuition Fee for " + item.classField);
        description.setText(item.getDescription());
        accountNo.setText(item.getAccountNo());
        RecyclerView recyclerView = layout.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // An empty Item goes first because FeesInfoPopupAdapter draws position 0 as a header and
        // never reads that entry. The real items start at position 1 and are numbered from 1.
        List<GetSchoolFeeResponse.Item>  list = new ArrayList<>();
        list.add(new GetSchoolFeeResponse.Item());
        list.addAll(item.getItems());

        FeesInfoPopupAdapter feesInfoPopupAdapter = new FeesInfoPopupAdapter(getActivity(), list);
        feesInfoPopupAdapter.setHasStableIds(true);
        recyclerView.setAdapter(feesInfoPopupAdapter);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        // showAtLocation throws BadTokenException when the anchor's window token is no longer
        // valid. In that case the trace is printed and no popup appears.
        try {
            popup.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onsubmitRcptClicked(int position) {
        // Saves the fee id before opening the chooser, because the later submit reads reciptId
        // rather than this position.
        reciptId = list.get(position).getId();
        showreciptSelectionOptionDialog();
    }

    @Override
    public void onItemClicked(int position) {
        // Ignores taps that arrive before any fees have loaded.
        if (list==null || list.isEmpty() )
            return;

        showPopup(list.get(position));
    }

    @Override
    public void onRefresh() {
        // Fetches again; the callback turns off the refresh indicator.
        getFeesInfo();
    }
}
