/*
 * Lists shared screens, one per uid by LivekitScreencast equality, reusing the member tile layout
 * but showing only its renderer. add ignores a uid that is already listed, and remove finds an
 * entry by uid alone. Binding attaches the publication's video track to the tile's
 * SurfaceViewRenderer.
 */
package com.galvanix.webrtc.adapter;

import android.view.*;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.entity.LivekitScreencast;

import java.util.*;

import io.livekit.android.room.track.VideoTrack;

import org.webrtc.SurfaceViewRenderer;

public class LivekitScreencastAdapter extends RecyclerView.Adapter<LivekitScreencastAdapter.ScreencastViewHolder> {

	private final List<LivekitScreencast> screencasts = new ArrayList<>();

	public void add(LivekitScreencast screencast) {
		// A second screencast from the same member is ignored, even if its publication differs.
		if (!screencasts.contains(screencast)) {
			screencasts.add(screencast);
			notifyItemInserted(screencasts.size() - 1);
		}
	}

	public void remove(LivekitScreencast screencast) {
		// A screencast built without a publication still removes the listed one, since only the
		// uid is compared.
		int index = screencasts.indexOf(screencast);
		if (index >= 0) {
			screencasts.remove(index);
			notifyItemRemoved(index);
		}
	}

	@NonNull
	@Override
	public ScreencastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ScreencastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_member, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ScreencastViewHolder holder, int position) {
		SurfaceViewRenderer renderer = holder.itemView.findViewById(R.id.renderer);
		renderer.setVisibility(View.VISIBLE);
		((VideoTrack) screencasts.get(position).publication.getTrack()).addRenderer(renderer);
	}

	@Override
	public int getItemCount() {
		return screencasts.size();
	}

	static class ScreencastViewHolder extends RecyclerView.ViewHolder {
		ScreencastViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
