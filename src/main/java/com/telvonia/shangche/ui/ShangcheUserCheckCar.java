/*
 * First step of a car check for an order: the user types licence, model and mileage and answers
 * three yes/no questions. The button then forwards everything to ShangcheUserCheckCarDetails. The
 * three RadioGroup listeners copy the label of the checked button into string fields, and the
 * button's click handler reads those fields together with the trimmed text inputs. When every
 * value is present the details screen starts and this one finishes; otherwise a tip asks for the
 * missing information.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Other;

public class ShangcheUserCheckCar extends Activity{
	private EditText mLicense;
	private EditText mModel;
	private EditText mMileage;
	
	private RadioGroup mPhotograph;
	private RadioButton mPhotographYes, mPhotographNo;
	private RadioGroup mValuables;
	private RadioButton mValuablesYes, mValuablesNo;
	private RadioGroup mBuild;
	private RadioButton mBuildYes, mBuildNo;
	
	private Button mNextStep;
	
	private String mGoodsType;
	/**
	 * These start empty, so the button refuses to continue until an answer has been picked in
	 * every group.
	 */
	private String mPhotographText = "";
	private String mValuablesText = "";
	private String mBuildText = "";
	
  private String mOrderId;
  private String mOrderType;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusercheckcar);
		
		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(ShangcheUserCheckCar.this);
		mActionBar.setActionBarTitle(getString(R.string.userscheckcar_title));
		mActionBar.setActionBarShowBack();
		
    mOrderId = getIntent().getStringExtra("orderid");
    mOrderType = getIntent().getStringExtra("order_type");
		mGoodsType = getIntent().getStringExtra("goodstype");
		
		mLicense = (EditText)findViewById(R.id.check_car_license_edittext);
		mModel = (EditText)findViewById(R.id.check_car_model_edittext);
		mMileage = (EditText)findViewById(R.id.check_car_mileage_edittext);
		
		mNextStep = (Button)findViewById(R.id.check_car_next_step_btn);
		mNextStep.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				String tempLicense = mLicense.getText().toString().trim();
				String tempModel = mModel.getText().toString().trim();
				String tempMileage = mMileage.getText().toString().trim();
				
				// The order id, the three trimmed texts and the three answers must all be
				// non-empty. Order type and goods type are not checked and are forwarded as
				// received, null included.
				if (!mOrderId.isEmpty() && !tempLicense.isEmpty() && !tempModel.isEmpty() && !tempMileage.isEmpty() && !mPhotographText.isEmpty() && !mValuablesText.isEmpty() && !mBuildText.isEmpty()) {
					Intent intent = new Intent(ShangcheUserCheckCar.this, ShangcheUserCheckCarDetails.class);
					intent.putExtra("orderid", mOrderId);
					intent.putExtra("order_type", mOrderType);
					intent.putExtra("goodstype", mGoodsType);
					intent.putExtra("license", tempLicense);
					intent.putExtra("model", tempModel);
					// Mileage is sent after conversion by Other.strToInt with 0 as its second
					// argument, while licence and model stay as text.
					intent.putExtra("mileage", Other.strToInt(tempMileage, 0));
					intent.putExtra("photograph", mPhotographText);
					intent.putExtra("valuables", mValuablesText);
					intent.putExtra("build", mBuildText);
					startActivity(intent);
					// Finishing here removes this form from the back stack, so going back from the
					// details screen skips it.
					ShangcheUserCheckCar.this.finish();
				} else {
					Other.tips(ShangcheUserCheckCar.this, getString(R.string.check_car_info_error), null);
				}
			}
		});
		
		mPhotograph = (RadioGroup)findViewById(R.id.check_car_item_photograph);
		mPhotographYes = (RadioButton)findViewById(R.id.check_car_item_photograph_yes_rb);
		mPhotographNo = (RadioButton)findViewById(R.id.check_car_item_photograph_no_rb);
		// Stores the trimmed label of the chosen button, so what travels onward is the visible
		// text, not a resource id. Any other id, such as -1 from clearing the group, leaves the
		// last value in place.
		mPhotograph.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.check_car_item_photograph_yes_rb:
					mPhotographText = mPhotographYes.getText().toString().trim();
					break;
				case R.id.check_car_item_photograph_no_rb:
					mPhotographText = mPhotographNo.getText().toString().trim();
					break;
				default:
					break;
				}
			}
		});
		
		// Same pattern as the photograph group, feeding mValuablesText.
		mValuables = (RadioGroup)findViewById(R.id.check_car_item_valuables);
		mValuablesYes = (RadioButton)findViewById(R.id.check_car_item_valuables_yes_rb);
		mValuablesNo = (RadioButton)findViewById(R.id.check_car_item_valuables_no_rb);
		mValuables.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.check_car_item_valuables_yes_rb:
					mValuablesText = mValuablesYes.getText().toString().trim();
					break;
				case R.id.check_car_item_valuables_no_rb:
					mValuablesText = mValuablesNo.getText().toString().trim();
					break;
				default:
					break;
				}
			}
		});
		
		// Same pattern again, feeding mBuildText.
		mBuild = (RadioGroup)findViewById(R.id.check_car_item_build);
		mBuildYes = (RadioButton)findViewById(R.id.check_car_item_build_yes_rb);
		mBuildNo = (RadioButton)findViewById(R.id.check_car_item_build_no_rb);
		mBuild.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.check_car_item_build_yes_rb:
					mBuildText = mBuildYes.getText().toString().trim();
					break;
				case R.id.check_car_item_build_no_rb:
					mBuildText = mBuildNo.getText().toString().trim();
					break;
				default:
					break;
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
