/*
 * Holds the content text, time text and image views of one chat message row, looked up once by id
 * when the row is created so binding can set them without repeated findViewById calls.
 */
package com.galsario.remote.adapters.RecyclerViewAdapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.remote.pcp.v2.R;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

	public final TextView contentText;
	public final TextView timeText;
	public final ImageView imageView;
	
	public ChatMessageViewHolder(View itemView) {
		super(itemView);
		
		contentText = itemView.findViewById(R.id.text_chat_message_content);
		timeText = itemView.findViewById(R.id.text_chat_message_time);
		imageView = itemView.findViewById(R.id.chat_image);
	}
}
