/*
 * Turns emoticon codes in text into inline images. The constructor pairs each name in the facename
 * string array with the drawable at the same index in face, and compiles one regex that matches
 * any of those names literally. replaceString copies the text into a SpannableStringBuilder and
 * lays an ImageSpan over each match, using the drawable mapped to the matched name.
 */
package com.belmeto.poker;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Face {
	/**
	 * Order must follow the facename array: the name at index i is shown with the drawable at
	 * index i.
	 */
	public static Integer[] face = {
		R.drawable.ep_blush,
		R.drawable.ep_deng,
		R.drawable.ep_dizzy,
		R.drawable.ep_evilish,
		R.drawable.ep_grin,
		R.drawable.ep_he,
		R.drawable.ep_huh,
		R.drawable.ep_kiss,
		R.drawable.ep_laugh,
		R.drawable.ep_omg,
		R.drawable.ep_on_fire,
		R.drawable.ep_paranoid,
		R.drawable.ep_pissedoff,
		R.drawable.ep_sad,
		R.drawable.ep_slow,
		R.drawable.ep_smile,
		R.drawable.ep_snooty,
		R.drawable.ep_sweating,
		R.drawable.ep_want,
		R.drawable.ep_x_x,
		R.drawable.ep_xd,
		R.drawable.ep_zzgif
	};
	private Context context;
	private String[] faceName;
	private HashMap<String, Integer> images;	
	private Pattern pattern;

	public Face(Context context) {
		this.context = context;
		this.faceName = this.context.getResources().getStringArray(R.array.facename);
		this.images = fillMap();
		this.pattern = buildPattern();

	}
	/**
	 * 将表情图片和表情的名称放入到一个HashMap中
	 */
	private HashMap<String, Integer> fillMap() {
		// A length mismatch makes the constructor throw IllegalStateException, so both arrays must
		// be edited together.
		if (face.length != faceName.length) 
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		HashMap<String, Integer> hashmap = new HashMap<String, Integer>(faceName.length);
		for(int i = 0; i < faceName.length; i++){
			// If a name appears twice, the later index overwrites the earlier one in the map.
			hashmap.put(faceName[i], face[i]);			
		}
		return hashmap;
	}

	private Pattern buildPattern() {
		// Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
		StringBuilder patternString = new StringBuilder(faceName.length * 3);
		
		patternString.append('(');
		
        for (String s : faceName) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        
        // Swaps the trailing '|' for ')'. For example, the names ":)" and ":(" give
        // "(\Q:)\E|\Q:(\E)".
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        
        return Pattern.compile(patternString.toString());
	}
	
	public CharSequence replaceString(CharSequence text) {
		SpannableStringBuilder stringbuilder = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        // Matches are found left to right without overlap, and each matched text is one of the
        // facename names, so the lookup finds a drawable. At the same position, the alternation
        // tries names in array order, so an earlier name wins over a longer one that it prefixes.
        while (matcher.find()) {
            // Find the drawable for the smiley
            int faceId = images.get(matcher.group());
            // Create the span
            stringbuilder.setSpan(new ImageSpan(context, faceId), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringbuilder;
	}
}
