// Waiting talks.
#pre_wait_02
{
sWait
3000
sPlayMotionVoice
wait_00
sEnd
}
#pre_wait_03
{
sPlayMotionVoice_Random
wait_01,wait_02
sWait
2000
sEnd
}
