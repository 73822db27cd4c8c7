// Touching the character.
#touch_00
{
sPlayMotionVoice_Random
touch_00,touch_01,touch_02,touch_03
sEnd
}
