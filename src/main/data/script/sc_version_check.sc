// Update scenarios.
#require_update
{
sPlayMotionVoice
update_require_00
sSystem
system_update
}
#new_version_available
{
sPlayMotionVoice
update_new_00
sSystem
system_update_select
}
