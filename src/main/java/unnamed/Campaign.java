package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Campaign {

	private String title;

	private int successCount = 0;

	private int failedCount = 0;

	private int limit = -1;

	private DataEntry target;

	private boolean save = false;

	public final DataEntry getTarget() {
		return target;
	}

	public final void setTarget(DataEntry target) {
		this.target = target;
		this.title = target != null ? target.getName() : null;
	}

	public final int getFailedCount() {
		return failedCount;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getSuccessCount() {
		return successCount;
	}

	public synchronized final void incrementFailedCount() {
		failedCount++;
	}

	public synchronized final void incrementSuccessCount() {
		successCount++;
	}

	public final String toString() {
		return new StringBuffer("Campaign{").append("title=").append(title)
				.append("successCount=").append(successCount).append(
						"failledCount=").append(failedCount)
				.append("limit=").append(limit).append("save=").append(save)
				.append('}').toString();
	}

	/**
	 * Must read fields in the same order write() writes them. The title is read as stored, not
	 * taken from the target's name, and limit and save keep their defaults.
	 */
	public static Campaign read(DataInputStream dis) throws IOException {
		Campaign campaign = new Campaign();
		campaign.title = dis.readUTF();
		campaign.successCount = dis.readInt();
		campaign.failedCount = dis.readInt();

		String targetName = dis.readUTF();
		String targetValue = dis.readUTF();
		DataEntry target = new DataEntry(targetName, targetValue);
		target.setLabel(dis.readUTF());
		campaign.target = target;
		return campaign;
	}

	/**
	 * The title, the target and the target's name, value and label must all be non-null, because
	 * writeUTF cannot write null. Limit and save are not written.
	 */
	public static void write(Campaign campaign, DataOutputStream dos)
			throws IOException {
		dos.writeUTF(campaign.title);
		dos.writeInt(campaign.successCount);
		dos.writeInt(campaign.failedCount);

		dos.writeUTF(campaign.target.getName());
		dos.writeUTF(campaign.target.getValue());
		dos.writeUTF(campaign.target.getLabel());
	}
}
