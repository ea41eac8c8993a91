/*
 * Snore totals and loudness-level counts as shorts, so each is limited to 32767.
 */
package com.fenvania.app.osawatch.model;

public class SnoreAnalysisData {

	public short total_snore;

	public short supine_snore;

	public short total_epoch_snore;

	public short epoch_supine_snore;

	public short quiet_cnt;

	public short light_cnt;

	public short loud_cnt;

	public short epic_cnt;

}
