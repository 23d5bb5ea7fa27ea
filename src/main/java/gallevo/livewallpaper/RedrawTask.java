package gallevo.livewallpaper;

/**
 * 一定間隔でフレームの更新を行う Runnable です。
 *
 */
/* package */final class RedrawTask implements Runnable {

	/**
	 * インスタンスを生成します。 
	 * @param engine 対象の {@link WallpaperEngine} です。
	 */
	/* package */RedrawTask(final WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		// If neither flag is set, the loop stops, because only drawFrame reposts this task.
		if (this.engine.service.redrawRequested) {
			this.engine.drawFrame();
		} else if (this.engine.service.preview) {
			this.engine.drawFrame();
		}


	}

	/** 対象の {@link WallpaperEngine} です。 */
	final WallpaperEngine engine;

}
