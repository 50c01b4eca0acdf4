package unnamed

import com.telnevio.aihomelib.model.GHSceneType

/**
 * One preset name offered when naming a scene, room or device; [sceneType] is the scene kind a
 * scene name stands for (null for the others).
 */
data class PresetNameItem(var name: String, var isChecked: Boolean, var sceneType: GHSceneType? = null)
