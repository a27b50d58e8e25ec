/*
 * Finds smiley codes in text with one regex built from five categories and attaches an image span
 * over each match, looking up the drawable resource in a map built from the same categories.
 * addSmileySpans and addSmileyFeedSpans share the matching loop and give every image 22 dp bounds;
 * addSmileySpans can also cut the text off with "..". parseEditSmileySpans uses the separate
 * keyboard pattern and map with CenteredImageSpan. Patterns and maps are static and are built when
 * the class loads, in field order.
 */
package com.zoho.inbox.insight.keyboard.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.keyboard.smiley.Celebration;
import com.zoho.inbox.insight.keyboard.smiley.Medical;
import com.zoho.inbox.insight.keyboard.smiley.Smile;
import com.zoho.inbox.insight.keyboard.smiley.Sports;
import com.zoho.inbox.insight.keyboard.smiley.Transport;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
	
	/** Java pattern for any smileys. */
    private static final Pattern PATTERN = buildPattern();
    private static final Pattern KEYBOARDPATTERN = buildKeyboardPattern();
    
    private static SmileyParser sInstance;
	
    /**
     * This initializer runs before the constructor body, so the application instance must exist
     * whenever a parser is created, even though the constructor then replaces this value.
     */
    private Context mContext = InboxInsightApplication.getInstance().getApplicationContext();

    private static final HashMap<String, Integer> SMILEYTORES = buildSmileyToRes();
    private static final HashMap<String, Integer> KEYBOARDSMILEYTORES = buildKeyboardSmileyToRes();
    
	public SmileyParser(Context context) {
		mContext = context;
	}

	/**
	 * The instance is created lazily with the base context on first call; init replaces it
	 * unconditionally.
	 */
	public static SmileyParser getInstance() {
		if(sInstance ==null){
			sInstance = new SmileyParser(InboxInsightApplication.getInstance().getBaseContext());
		}
		return sInstance;
	}
	
	public static void init(Context context) {
		sInstance = new SmileyParser(context);
	}
	
    private static Pattern buildPattern() {
    	
    	StringBuilder patternString = new StringBuilder();

        // Group 1 is the delimiter before a smiley: text start, space, newline or dot. Callers
        // strip its length from the match to locate the smiley itself.
        patternString.append("(^|[ \\n .])");
    	// Each category appends its alternatives, each followed by '|', so the last character is
    	// always a '|' that the next step turns into the closing parenthesis.
    	patternString.append('(');
    	Smile.patternString(patternString);
    	Celebration.patternString(patternString);
    	Sports.patternString(patternString);
    	Medical.patternString(patternString);
    	Transport.patternString(patternString);
    	// Replace the trailing '|' with a ')'
    	patternString.replace(patternString.length() - 1, patternString.length(), ")");
        // Only match smileys followed by a space, newline, dot or the end of the text
        patternString.append("(?=$|[ \\n .])");

        return Pattern.compile(patternString.toString());
    }
    
    private static Pattern buildKeyboardPattern() {
    	StringBuilder patternString = new StringBuilder();
        return Pattern.compile(patternString.toString());
    }

    /**
     * Escapes the regex metacharacters ( ) | + * ? [ ] { } in the given word.
     * @param word the text to escape
     * @return the escaped text, or the word itself if escaping fails
     */
    public static String getEscapedString(String word){
        try{
            // In each replacement string a doubled backslash writes one literal backslash, so
            // "a+b" becomes "a\+b" and "(x)" becomes "\(x\)".
            return word.replaceAll("\\(", "\\\\(").replaceAll("\\)", "\\\\)")
                    .replaceAll("\\|", "\\\\|").replaceAll("\\+", "\\\\+").replaceAll("\\*", "\\\\*")
                    .replaceAll("\\?", "\\\\?").replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]")
                    .replaceAll("\\{", "\\\\{").replaceAll("\\}", "\\\\}");
        }catch (Exception e){
            e.printStackTrace();
            return word;
        }
    }

    private static HashMap<String, Integer> buildKeyboardSmileyToRes() {
		return null;
	}


	/**
	 * Categories fill one map in order; a key present in two categories keeps the later category's
	 * resource.
	 */
	private static HashMap<String, Integer> buildSmileyToRes() {
    	HashMap<String, Integer> map = new HashMap<String, Integer>();
    	Smile.getHashMap(map);
    	Celebration.getHashMap(map);
    	Sports.getHashMap(map);
    	Medical.getHashMap(map);
    	Transport.getHashMap(map);
    	return map;
	}

 /**
  * Returns 0 when the application instance is null, and likewise in getDeviceHeight.
  */
 public static int getDeviceWidth(){
    	int width = 0;
    	if(InboxInsightApplication.getInstance() != null){
    		Display display = ((WindowManager) InboxInsightApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
    		width = display.getWidth();
    	}else{
    		return 0;
    	}
    	return width;
    }

 public static int getDeviceHeight(){
	    int height = 0;
	    if(InboxInsightApplication.getInstance() != null){
	    	Display display = ((WindowManager) InboxInsightApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	    	height = display.getHeight();
	    }else{
	    	return 0;
	    }
	    return height;
	    }
    /**
     * Replaces the smileys in the given text with image spans.
     * 
     * @param tv the TextView the text is shown in, may be null
     * @param chars the text to add smiley spans to
     * @param spannable the builder used when chars is null
     * @param maxWidth unused
     * @return the builder holding the text with smiley spans
     */
    public static SpannableStringBuilder addSmileyFeedSpans(TextView tv,CharSequence chars, SpannableStringBuilder spannable, int maxWidth) {
        // A non-null chars always replaces the passed builder; the builder is used only when chars
        // is null.
        if(chars != null)
            spannable = new SpannableStringBuilder(chars);
       	if(spannable == null)
    		spannable = new SpannableStringBuilder(chars);
    	
        // Matching runs on a String copy; setSpan only adds markup and leaves the characters
        // unchanged, so match offsets stay valid.
        Matcher matcher = PATTERN.matcher(spannable.toString());
        while(matcher.find())          
        {  
        	// The key is the match minus its group-1 delimiter, trimmed. A key missing from the
        	// map unboxes null and throws, and this method has no catch.
        	int res = SMILEYTORES.get(matcher.group().substring(matcher.group(1).length()).trim());
        	Drawable drawable = InboxInsightApplication.getInstance().getResources().getDrawable(res);
        	
        	if(tv != null){
        		if(spannable.length() <= 3){
            		// All four branches set the same 22 dp square, for example 44 x 44 px at
            		// density 2.
            		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
            	}else{
             		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
             	}
        	}else{
        		if(spannable.length() <= 3){
        			drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
            	}else{
            		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
            	}
        	}
         	
        	if(tv != null){
        		TextPaint paint = tv.getPaint();
        		StaticLayout layout = new StaticLayout(spannable.subSequence(matcher.start(), matcher.end()), paint, 10000, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        		int lines = layout.getLineCount();
        		for (int i = 0; i < lines; i++) {
        			layout.getLineWidth(i);
        		}
        	}
        	
        	// The span starts after the delimiter, so for a match at 5..8 whose group 1 is one
        	// space it covers 6..8 and the space remains plain text.
        	if(tv != null)
        		spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start()+matcher.group(1).length(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	else
        		spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start()+matcher.group(1).length(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);        	
        }
        return spannable;
        }
    
    /**
     * Scales by the system display density and truncates: 15 dp at density 1.5 gives 22 px.
     */
    private static int dpToPx(float displayPixel) {
		return (int) (displayPixel * Resources.getSystem().getDisplayMetrics().density);
	}
    
    /**
     * Replaces the smileys in the given text with image spans, without a width limit.
     * @param text the text to add smiley spans to
     * @return the text with smiley spans
     */
    public Spannable addMessageSmileySpans(CharSequence text){
    	// Passes a null TextView, so no width check runs and maxWidth is ignored.
    	return addSmileySpans(null, text, null,0);
    }

    
    /**
     * Copies each element unchanged into a new array of the same length.
     */
    public CharSequence[] parseSmileySpans(CharSequence[] paths) {
		CharSequence[] spans = new CharSequence[paths.length];
		try{
			for(int i =0;i<paths.length;i++){
				  CharSequence span = paths[i];
				  spans[i] = span;
				}
			}catch(Exception e){
			 }
		return spans;
	}
    
    public Spannable parseEditSmileySpans(CharSequence text){
    	SpannableStringBuilder s = null;
    	try{
    		
	    	s = new SpannableStringBuilder(text);
	    	Matcher matcher = KEYBOARDPATTERN.matcher(text.toString());
	        while(matcher.find())          
	        {  
	        	int res = KEYBOARDSMILEYTORES.get(matcher.group().trim());
	        	// Decodes the resource and scales it to a square of one twentieth of the device
	        	// width converted as dp. On a 1080 px wide screen at density 3 that is 54 dp,
	        	// giving 162 px.
	        	Bitmap resizedBitmap = Bitmap.createScaledBitmap(
	        		    BitmapFactory.decodeResource(InboxInsightApplication.getInstance().getResources(), res),
	        		    dpToPx(getDeviceWidth() / 20), dpToPx(getDeviceWidth() / 20), false);
	        
	        	Drawable drawable = new BitmapDrawable(InboxInsightApplication.getInstance().getResources(), resizedBitmap);
	        		
	        	// The bounds set here fix the drawn size at 20 dp, 60 px at density 3, regardless
	        	// of the bitmap's scaled size.
	        	int textSize = dpToPx(20);
	        	drawable.setBounds(0, 0, textSize, textSize);
	        	s.setSpan(new CenteredImageSpan(drawable), matcher.start()+matcher.group(1).length(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        return s;
	        
    	}catch(Exception e){
    		// Any exception returns the builder with the spans added so far, or null if building
    		// the builder failed.
    		return s;
    	}
    }

    /**
     * Replaces the smileys in the given text with image spans. When a TextView is given,
     * the text is cut off with ".." at the first smiley that would exceed maxWidth.
     * @param tv the TextView the text is shown in, may be null
     * @param text the text to add smiley spans to
     * @param s the builder used when text is null
     * @param maxWidth the maximum width in pixels
     * @return the text with smiley spans
     */
	public Spannable addSmileySpans(TextView tv, CharSequence text,SpannableStringBuilder s,int maxWidth){
		try{
			
			// As in addSmileyFeedSpans, non-null text always wins over the passed builder.
			if(text != null)
	            s = new SpannableStringBuilder(text);
	        if(s == null)
	            s = new SpannableStringBuilder(text);
			
	        // The matcher reads the builder itself, so only the early return below may change its
	        // text, and the loop stops right after that.
	        Matcher matcher = PATTERN.matcher(s);
		    while(matcher.find())          
		    {  
		    	// A key missing from the map throws on unboxing; the catch below then returns the
		    	// text with the spans already set.
		    	int res = SMILEYTORES.get(matcher.group().substring(matcher.group(1).length()).trim());
		    	Drawable drawable = mContext.getResources().getDrawable(res);
		    	if(tv != null){
	        		if(s.length() <= 3){
	            		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
	            	}else{
	            		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
	            	}
	        	}else{
	        		if(s.length() <= 3){
	        			drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
	            	}else{
	            		drawable.setBounds(0, 0, dpToPx(22), dpToPx(22));
	            	}
	        	}
		    	
		    	if(tv != null){
	        		TextPaint paint = tv.getPaint();
		    		// Lays out everything before the match, delimiter excluded, at width 10000 and
		    		// adds up the line widths, which approximates the prefix's single-line width.
		    		StaticLayout layout = new StaticLayout(s.subSequence(0, matcher.start()), paint, 10000, android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
	        		int lines = layout.getLineCount();
	        		float layoutWidth = 0;
	        		for (int i = 0; i < lines; i++) {
	        			float lineWidth = layout.getLineWidth(i);
	        			layoutWidth+=lineWidth;
	        		}
	        		// With maxWidth 200, a 180 px prefix and a 44 px image, 224 exceeds 200, so
	        		// everything from the match start, its delimiter included, becomes "..".
	        		// Smileys earlier in the text keep their spans.
	        		if(layoutWidth + (drawable.getBounds().right - drawable.getBounds().left) > maxWidth)
		    			return s.replace(matcher.start(), s.length(), "..");
		    	}
	        	if(tv != null)
	        		s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start()+matcher.group(1).length(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	else
	        		s.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start()+matcher.group(1).length(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        	
		    }
	        }catch(Exception e){
	        	// On failure, s is returned with whatever spans were set before the exception.
	        	e.printStackTrace();
	        }
		return s; 
    }

	
}
