/*
 * Builds the header row of the deal-record table. It inflates the title layout and sets every
 * TextView inside each LinearLayout child of title_content to a quarter of the screen width. It
 * then labels those TextViews from DealRecordListView.dealRecordListTitle. The column entitled
 * "项目" also gets a left icon.
 */
package cn.belvazo.yingke.category.dealRecord.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.ScreenUtils;

/**
 * 横向Tile
 */
public class DealRecordListHorizontalTitle extends LinearLayout{
	
	private LinearLayout title_content;
	
	private View root;
	
	private Context mContext;
	
	public DealRecordListHorizontalTitle(Context context) {
		super(context);
		initUI(context);
	}
	
	private void initUI(Context context){
		
		mContext = context;
		root = LayoutInflater.from(mContext).inflate(R.layout.layout_deal_record_list_title,null);
		
		title_content = (LinearLayout)root.findViewById(R.id.title_content);
		
		renderHeader();
		
		addView(root);
		
	}
	
	private void renderHeader(){
		
		// With four columns per screen width, wider tables extend past the screen.
		int itemWidth = ScreenUtils.getScreenWidth(mContext) / 4;
		
		for(int i = 0 ; i<title_content.getChildCount(); i++){
			
			if(title_content.getChildAt(i) instanceof LinearLayout){
				
				LinearLayout linearLayout = (LinearLayout)title_content.getChildAt(i);
				
				for(int j = 0 ; j<linearLayout.getChildCount();j++){
					
					if(linearLayout.getChildAt(j) instanceof TextView){
						
						TextView tv = (TextView)linearLayout.getChildAt(j);
						
						ViewGroup.LayoutParams params = tv.getLayoutParams();
						
						params.width = itemWidth;
						
						tv.setLayoutParams(params);
						
					}
					
				}
				
			}
			
		}
		
		for(int i = 0 ; i<title_content.getChildCount();i++){
			
			if(title_content.getChildAt(i) instanceof LinearLayout){
				
				LinearLayout linearLayout = (LinearLayout)title_content.getChildAt(i);
				
				// j counts every child of the row, not just TextViews, so the title array must
				// have an entry at each position that holds a TextView.
				for(int j = 0 ; j<linearLayout.getChildCount(); j++){
					
					if(linearLayout.getChildAt(j) instanceof TextView){
						
						TextView tv = (TextView)linearLayout.getChildAt(j);
						
						String message = DealRecordListView.dealRecordListTitle[j];
						
						if(message.equals("项目")){
							setDrawable(tv);
						}
						
						
						tv.setText(message);
						
					}
					
				}
				
			}
			
		}
		
		
	}
	
	private void setDrawable(TextView tv){
		
		// Compound drawables are drawn with their own bounds, so without setBounds the icon has an
		// empty size.
		Drawable drawable = getResources().getDrawable(R.drawable.commisson_project);
        
        // 这一步必须要做,否则不会显示.  
        drawable.setBounds(0, 0,  
         drawable.getMinimumWidth(),drawable.getMinimumHeight());  
       
        // The -50 px drawable padding, paired with a 50 px left padding, moves the text back over
        // the icon's gap so the label stays near the column start.
        tv.setCompoundDrawablePadding(-50);
        tv.setPadding(50, 0, 0, 0);
        tv.setCompoundDrawables(drawable, null, null, null);
        
	}

}
