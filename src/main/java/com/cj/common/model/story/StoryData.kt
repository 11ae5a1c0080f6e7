/*
 * Maps string keys to CJStory objects in a mutable map that starts empty.
 */
package com.cj.common.model.story

class StoryData {
    var idMap: HashMap<String, CJStory> = hashMapOf()

}
