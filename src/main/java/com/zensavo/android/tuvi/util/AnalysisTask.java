package com.zensavo.android.tuvi.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zensavo.android.tuvi.chart.ChartCalculator;

import analysis.Analyzer;
import app.melvaro.AnalysisType;

/**
 * The analysis of an older screen's chart: runs the program's own Analyzer (its Tử Vi analysis)
 * for the calculator's chart and hands each text it has so far to handler, as the message's obj.
 */
public class AnalysisTask implements Runnable {
	private final ChartCalculator calculator;
	private final Activity activity;
	private final Handler handler;

	public AnalysisTask(ChartCalculator calculator, Activity activity, Handler handler) {
		this.calculator = calculator;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		Analyzer[] analyzer = new Analyzer[1];
		analyzer[0] = new Analyzer(activity, calculator.chart, new Handler(Looper.getMainLooper(), message -> {
			handler.obtainMessage(message.what, analyzer[0].result.text).sendToTarget();
			return true;
		}));
		analyzer[0].analyze(AnalysisType.PURPLE_ASTRO);
	}
}
