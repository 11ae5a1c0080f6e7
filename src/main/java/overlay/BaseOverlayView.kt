package overlay

import android.content.Context
import android.widget.RelativeLayout

/** Base overlay view class */
abstract class BaseOverlayView(context: Context) : RelativeLayout(context)
